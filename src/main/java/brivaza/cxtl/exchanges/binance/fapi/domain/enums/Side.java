/*
 * Wire values of an order's Side field.
 */
package brivaza.cxtl.exchanges.binance.fapi.domain.enums;

public enum Side {
    BUY, SELL
}
