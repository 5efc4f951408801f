/*
 * Ties an object to an order through both an order id and a getClOrdId value.
 */
package brivaza.cxtl.common.domain;

public interface OrderLinked {

    String getOrderId();

    String getClOrdId();

}
