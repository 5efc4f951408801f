/*
 * Lists the spot order states used to filter orders, and Jackson writes them through getValue as
 * open, closed or cancelled.
 */
package brivaza.cxtl.exchanges.gateio.api.v4.domain.enums;

import com.fasterxml.jackson.annotation.JsonValue;

/**
 * status
 * String
 * Order status on specified market
 * <p>
 * optional
 * True
 * Enum:
 * - open
 * - closed
 * - cancelled
 */
public enum SpotOrderStatus {
  OPEN, CLOSED, CANCELLED;

  @JsonValue
  public String getValue() {
    return name().toLowerCase();
  }
}
