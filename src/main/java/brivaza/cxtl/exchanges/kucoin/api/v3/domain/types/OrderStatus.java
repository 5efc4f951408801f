/*
 * Maps the order status values active and done onto SimpleOrderStatus OPEN and CLOSED. toString
 * prints the constant name together with its mapped simple status.
 */
package brivaza.cxtl.exchanges.kucoin.api.v3.domain.types;

import brivaza.cxtl.exchanges.a.specification.domain.SimpleOrderStatus;

public enum OrderStatus {
    active(SimpleOrderStatus.OPEN),
    done(SimpleOrderStatus.CLOSED);
    private final SimpleOrderStatus simpleOrderStatus;

    @Override
    public String toString() {
        return "OrderStatus."+name()+"(simpleOrderStatus="+getSimpleOrderStatus()+")";
    }

    public SimpleOrderStatus getSimpleOrderStatus() {
        return simpleOrderStatus;
    }

    @SuppressWarnings("unused")
    OrderStatus(SimpleOrderStatus simpleOrderStatus) {
        this.simpleOrderStatus = simpleOrderStatus;
    }
}
