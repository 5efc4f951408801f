/*
 * Adapts a Hyperliquid order-update entry, made of an order, a status and a status timestamp, to
 * the common Order interface. Each accessor reads from the nested Order, except getSimpleStatus,
 * which reads the status.
 */
package brivaza.cxtl.exchanges.hyperliquid.api.v0.domain.stream;

import brivaza.cxtl.exchanges.a.specification.domain.SimpleOrderStatus;
import brivaza.cxtl.exchanges.hyperliquid.api.v0.domain.types.OrderStatus;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@NoArgsConstructor
@AllArgsConstructor
@Data
public class StreamOrder  implements brivaza.cxtl.exchanges.a.specification.domain.Order {
	
	private  Order order;
	private  OrderStatus status;
	private  Long statusTimestamp;
	

	@Data
	public static class Order {
		private String coin;
		private String side;
		private Double limitPx;
		private Double sz;
		private Long oid;
		private Long timestamp;
		private Double origSz;
		private String cloid;
	}

	@Override
	public SimpleOrderStatus getSimpleStatus() {
		// Delegates to the status value, so the status must be set.
		return status.getSimpleOrderStatus();
	}

	@Override
	public String getOrderId() {
		// Turns the numeric oid into text; a null oid gives the string "null".
		return String.valueOf(order.oid);
	}

	@Override
	public String getClOrdId() {
		return order.cloid;
	}

	@Override
	public String getSymbol() {
		return order.coin;
	}

	@Override
	public double getCumQty() {
		// Filled quantity is the original size minus the remaining size; for example, origSz 10
		// and sz 4 give 6. Both must be non-null because they are unboxed.
		return order.origSz - order.sz;
	}

	@Override
	public Double getLastOrAvgPx() {
		// Reports the order's limit price, not an executed or average price.
		return order.limitPx;
	}
	
	
	
}
