/*
 * Lists the only settle currency allowed for delivery, USDT, with no Jackson annotations.
 */
package brivaza.cxtl.exchanges.gateio.api.v4.domain.enums;

/**
 * settle
 * String
 * required
 * True
 * Settle currency
 * Enum: "USDT"
 */
public enum DeliverySettle {
    USDT;
}
