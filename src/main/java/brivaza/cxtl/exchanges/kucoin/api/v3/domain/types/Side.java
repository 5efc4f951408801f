/*
 * The two order sides, named in lowercase: buy and sell.
 */
package brivaza.cxtl.exchanges.kucoin.api.v3.domain.types;

public enum Side {
    buy, sell
}
