/*
 * Names the account kinds, and Jackson writes each through the @JsonValue getter as its lowercase
 * name, so CROSS_MARGIN becomes cross_margin.
 */
package brivaza.cxtl.exchanges.gateio.api.v4.domain.enums;

import com.fasterxml.jackson.annotation.JsonValue;

/**
 * Account type
 * <p>
 * Values:
 * - spot
 * - margin
 * - unified
 * - cross_margin
 */
public enum AccountType {
  SPOT, MARGIN, UNIFIED, CROSS_MARGIN;

  @JsonValue
  public String getValue() {
    return name().toLowerCase();
  }
}
