/*
 * Binds the shared CaseInsensitiveEnumDeserializer base to OrderType; the subclass only supplies
 * the enum class.
 */
package brivaza.cxtl.exchanges.gateio.api.v4.domain.enums.deserializers;

import brivaza.cxtl.common.codec.CaseInsensitiveEnumDeserializer;
import brivaza.cxtl.exchanges.gateio.api.v4.domain.enums.OrderType;

public class OrderTypeDeserializer extends CaseInsensitiveEnumDeserializer<OrderType> {

    public OrderTypeDeserializer() {
        super(OrderType.class);
    }
}
