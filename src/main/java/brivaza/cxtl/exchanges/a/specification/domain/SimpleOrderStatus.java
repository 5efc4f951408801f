/*
 * Coarse order state that every exchange's own order status maps to.
 */
package brivaza.cxtl.exchanges.a.specification.domain;

public enum SimpleOrderStatus {
    OPEN,
    CLOSED,
    REJECTED
}
