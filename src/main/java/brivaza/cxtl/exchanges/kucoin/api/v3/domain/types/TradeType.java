/*
 * Trade types: plain trade, margin trade and isolated margin trade.
 */
package brivaza.cxtl.exchanges.kucoin.api.v3.domain.types;

public enum TradeType {
    TRADE,
    MARGIN_TRADE,
    MARGIN_ISOLATED_TRADE
}
