/*
 * Wire values of an order's OrderType field.
 */
package brivaza.cxtl.exchanges.binance.fapi.domain.enums;

public enum OrderType {
    LIMIT, MARKET
}
