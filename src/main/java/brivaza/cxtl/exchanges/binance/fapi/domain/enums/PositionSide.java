/*
 * Wire values of an order's PositionSide field.
 */
package brivaza.cxtl.exchanges.binance.fapi.domain.enums;

public enum PositionSide {
    BOTH, LONG, SHORT
}
