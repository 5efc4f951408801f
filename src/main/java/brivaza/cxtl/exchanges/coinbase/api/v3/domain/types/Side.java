/*
 * Lists the two sides of an order or trade.
 */
package brivaza.cxtl.exchanges.coinbase.api.v3.domain.types;

public enum Side {
    BUY, SELL
}
