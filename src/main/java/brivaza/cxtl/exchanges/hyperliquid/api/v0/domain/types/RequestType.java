/*
 * Type values for info requests; the REST client sets one in each InfoApiRequest.
 */
package brivaza.cxtl.exchanges.hyperliquid.api.v0.domain.types;

public enum RequestType {
    allMids, openOrders, userFills, orderStatus, meta
}
