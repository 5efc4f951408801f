/*
 * Order kinds written into order requests; CreateOrderRequest uses only LIMIT and MARKET.
 */
package brivaza.cxtl.exchanges.bullish.api.v2.domain;

public enum OrderType
{
    /* limit order */
    LMT,

    /* market order */
    MKT,

    LIMIT,

    MARKET,

    STOP_LIMIT
}
