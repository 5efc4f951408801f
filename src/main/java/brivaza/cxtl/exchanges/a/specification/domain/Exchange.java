/*
 * The venues this library connects to.
 */
package brivaza.cxtl.exchanges.a.specification.domain;

public enum Exchange {
    B2C2,
    BINANCE,
    BULLISH,
    BYBIT,
    COINBASE,
    GATE_IO,
    HYPERLIQUID,
    KUCOIN,
    MEXC,
    WOO
}
