/*
 * Order direction, sent by name.
 */
package brivaza.cxtl.exchanges.mexc.spot.v3.domain.enums;

public enum OrderSide {
    BUY, SELL
}
