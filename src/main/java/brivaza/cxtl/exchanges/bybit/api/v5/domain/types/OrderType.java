/*
 * Order type values: MARKET, LIMIT and an UNKNOWN constant.
 */
package brivaza.cxtl.exchanges.bybit.api.v5.domain.types;

public enum OrderType {
    MARKET,
    LIMIT,
    UNKNOWN
}
