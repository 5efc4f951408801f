/*
 * Lists the time-in-force values an order can carry.
 */
package brivaza.cxtl.exchanges.coinbase.api.v3.domain.types;

public enum Tif {
    GTC, GTD, IOC, FOK
}
