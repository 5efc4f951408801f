/*
 * Gives the two order sides, and the @JsonValue getter makes Jackson write them as buy and sell.
 */
package brivaza.cxtl.exchanges.gateio.api.v4.domain.enums;

import com.fasterxml.jackson.annotation.JsonValue;

/**
 * side
 * str
 * Order side.
 * <p>
 * - buy means buying from ask list
 * - sell means selling into bid list
 * <p>
 * - required
 * - write-only
 * Enum:
 * - buy: Buy
 * - sell: Sell
 */
public enum Side {
  BUY, SELL;

  @JsonValue
  public String getValue() {
    return name().toLowerCase();
  }
}
