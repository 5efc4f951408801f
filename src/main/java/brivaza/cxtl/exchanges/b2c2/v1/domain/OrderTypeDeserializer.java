/*
 * Binds the shared enum deserializer base to OrderType so Jackson can read order_type values.
 */
package brivaza.cxtl.exchanges.b2c2.v1.domain;

import brivaza.cxtl.common.codec.CaseInsensitiveEnumDeserializer;

public class OrderTypeDeserializer extends CaseInsensitiveEnumDeserializer<OrderType> {
    public OrderTypeDeserializer() {
        super(OrderType.class);
    }
}
