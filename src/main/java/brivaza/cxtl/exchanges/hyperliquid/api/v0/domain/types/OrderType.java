/*
 * Names the two order kinds, LIMIT and TRIGGER, as plain constants.
 */
package brivaza.cxtl.exchanges.hyperliquid.api.v0.domain.types;

public enum OrderType {
    LIMIT, TRIGGER
}
