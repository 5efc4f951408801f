/*
 * Lists which way price must move to trigger a stop order.
 */
package brivaza.cxtl.exchanges.coinbase.api.v3.domain.types;

public enum StopDirection {
    STOP_DIRECTION_STOP_UP, STOP_DIRECTION_STOP_DOWN
}
