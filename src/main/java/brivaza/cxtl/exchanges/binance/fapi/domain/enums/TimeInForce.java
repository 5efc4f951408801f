/*
 * Wire values of an order's TimeInForce field.
 */
package brivaza.cxtl.exchanges.binance.fapi.domain.enums;

public enum TimeInForce {
    GTC, IOC, FOK
}
