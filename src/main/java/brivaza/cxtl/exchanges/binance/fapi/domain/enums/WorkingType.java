/*
 * Wire values of an order's WorkingType field.
 */
package brivaza.cxtl.exchanges.binance.fapi.domain.enums;

public enum WorkingType {
    MARK_PRICE, CONTRACT_PRICE
}
