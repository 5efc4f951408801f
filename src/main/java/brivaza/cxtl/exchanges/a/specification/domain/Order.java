/*
 * One order's identity, fill and status.
 */
package brivaza.cxtl.exchanges.a.specification.domain;

public interface Order {
    String getOrderId();

    String getClOrdId();

    String getSymbol();

    double getCumQty();

    Double getLastOrAvgPx();

    SimpleOrderStatus getSimpleStatus();
}
