/*
 * Wire values of an order's SelfTradePreventionMode field.
 */
package brivaza.cxtl.exchanges.binance.fapi.domain.enums;

public enum SelfTradePreventionMode {
    NONE, EXPIRE_TAKER, EXPIRE_MAKER, EXPIRE_BOTH
}
