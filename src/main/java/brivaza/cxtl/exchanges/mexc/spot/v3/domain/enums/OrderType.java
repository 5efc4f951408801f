/*
 * Spot order types, sent by name.
 */
package brivaza.cxtl.exchanges.mexc.spot.v3.domain.enums;

public enum OrderType {
    LIMIT, MARKET, LIMIT_MAKER, IMMEDIATE_OR_CANCEL, FILL_OR_KILL
}
