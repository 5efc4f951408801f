/*
 * Binds the shared CaseInsensitiveEnumDeserializer base to OrderCompletionStatus.
 */
package brivaza.cxtl.exchanges.gateio.api.v4.domain.enums.deserializers;

import brivaza.cxtl.common.codec.CaseInsensitiveEnumDeserializer;
import brivaza.cxtl.exchanges.gateio.api.v4.domain.enums.OrderCompletionStatus;

public class OrderCompletionStatusDeserializer extends CaseInsensitiveEnumDeserializer<OrderCompletionStatus> {
    public OrderCompletionStatusDeserializer() {
        // The class is passed explicitly because generic type arguments are erased at runtime.
        super(OrderCompletionStatus.class);
    }
}
