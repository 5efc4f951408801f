/*
 * Maps each order status to a coarse open or closed SimpleOrderStatus: OPEN and PENDING count as
 * open, while FILLED, CANCELLED and EXPIRED count as closed.
 */
package brivaza.cxtl.exchanges.coinbase.api.v3.domain.types;

import brivaza.cxtl.exchanges.a.specification.domain.SimpleOrderStatus;
import lombok.Getter;

public enum OrderStatus {
    OPEN( SimpleOrderStatus.OPEN),
    FILLED(SimpleOrderStatus.CLOSED),
    CANCELLED(SimpleOrderStatus.CLOSED),
    EXPIRED(SimpleOrderStatus.CLOSED),
    PENDING(SimpleOrderStatus.OPEN);

    /**
     * The text shows both the constant name and its SimpleOrderStatus.
     */
    @Override
    public String toString() {
        return "OrderStatus." + name() + "(simpleOrderStatus=" + getSimpleOrderStatus() + ")";
    }

    @Getter
    private final SimpleOrderStatus simpleOrderStatus;

    private OrderStatus( SimpleOrderStatus simpleOrderStatus) {
        this.simpleOrderStatus = simpleOrderStatus;
    }
}
