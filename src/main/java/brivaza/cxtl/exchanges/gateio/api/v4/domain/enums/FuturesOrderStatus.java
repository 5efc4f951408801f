/*
 * Holds the two status filters for listing futures orders, with no Jackson annotations.
 */
package brivaza.cxtl.exchanges.gateio.api.v4.domain.enums;

/**
 * status
 * String
 * optional
 * True
 * List orders based on status
 *
 * - open
 * - finished
 */
public enum FuturesOrderStatus {
    OPEN, FINISHED
}
