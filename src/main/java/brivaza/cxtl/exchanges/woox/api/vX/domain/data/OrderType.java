/*
 * Order type constants with no attached data or behavior.
 */
package brivaza.cxtl.exchanges.woox.api.vX.domain.data;

public enum OrderType {
    LIMIT, MARKET, IOC, FOK, POST_ONLY, ASK, BID
}
