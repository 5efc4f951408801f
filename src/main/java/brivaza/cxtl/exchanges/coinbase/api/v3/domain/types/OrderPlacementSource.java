/*
 * Lists the sources an order can be recorded as placed from.
 */
package brivaza.cxtl.exchanges.coinbase.api.v3.domain.types;

public enum OrderPlacementSource {
    RETAIL_SIMPLE, RETAIL_ADVANCED
}
