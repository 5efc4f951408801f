/*
 * Order reply type that is both an Ack and an Order.
 */
package brivaza.cxtl.exchanges.gateio.api.v4.domain;

import brivaza.cxtl.exchanges.a.specification.domain.Ack;
import brivaza.cxtl.exchanges.a.specification.domain.Order;

public interface OrderResponse extends Ack, Order {
}
