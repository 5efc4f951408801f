/*
 * Binds the generic case-insensitive enum deserializer base to OrderType by passing its class.
 */
package brivaza.cxtl.exchanges.bybit.api.v5.domain.types;

import brivaza.cxtl.common.codec.CaseInsensitiveEnumDeserializer;

public class OrderTypeDeserializer extends CaseInsensitiveEnumDeserializer<OrderType> {

    public OrderTypeDeserializer() {
        super(OrderType.class);
    }
}
