/*
 * Lists the margin modes a position or order can use.
 */
package brivaza.cxtl.exchanges.coinbase.api.v3.domain.types;

public enum MarginType {
    ISOLATED, CROSS, UNKNOWN_MARGIN_TYPE
}
