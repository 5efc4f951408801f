/*
 * Order kinds: market or limit, each with a stop variant.
 */
package brivaza.cxtl.exchanges.kucoin.api.v3.domain.types;

public enum OrderType {
    market, limit, limit_stop, market_stop
}
