/*
 * Passes OrderStatus.class to the shared CaseInsensitiveEnumDeserializer so status text in
 * responses is read into an OrderStatus constant.
 */
package brivaza.cxtl.exchanges.coinbase.api.v3.domain.types;

import brivaza.cxtl.common.codec.CaseInsensitiveEnumDeserializer;

public class OrderStatusDeserializer extends CaseInsensitiveEnumDeserializer<OrderStatus> {
    public OrderStatusDeserializer() {
        super(OrderStatus.class);
    }
}
