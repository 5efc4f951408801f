/*
 * Order update types: open, match, filled, canceled, update and received.
 */
package brivaza.cxtl.exchanges.kucoin.api.v3.domain.types;

public enum TradeOrderType {
    open, match, filled, canceled, update, received
}
