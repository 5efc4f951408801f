/*
 * Time-in-force values an order can carry: GTC, IOC and POST_ONLY.
 */
package brivaza.cxtl.exchanges.bybit.api.v5.domain.types;

public enum Tif {
    /**
     * Good-Till-Cancel
     */
    GTC,

    /**
     * Immediate-Or-Cancel
     */
    IOC,

    /**
     * Post only
     */
    POST_ONLY
}
