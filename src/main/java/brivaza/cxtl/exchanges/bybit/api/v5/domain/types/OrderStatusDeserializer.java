/*
 * Binds the generic case-insensitive enum deserializer base to OrderStatus by handing it the enum
 * class.
 */
package brivaza.cxtl.exchanges.bybit.api.v5.domain.types;

import brivaza.cxtl.common.codec.CaseInsensitiveEnumDeserializer;

public class OrderStatusDeserializer extends CaseInsensitiveEnumDeserializer<OrderStatus> {

    public OrderStatusDeserializer() {
        super(OrderStatus.class);
    }
}
