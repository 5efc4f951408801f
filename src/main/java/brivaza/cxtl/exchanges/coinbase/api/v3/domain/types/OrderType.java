/*
 * Lists the order types an order can carry.
 */
package brivaza.cxtl.exchanges.coinbase.api.v3.domain.types;

public enum OrderType {
    LIMIT, MARKET, STOP, STOP_LIMIT, BRACKET, UNKNOWN_ORDER_TYPE
}
