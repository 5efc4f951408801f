/*
 * Tells whether a trade took the maker or the taker side, and Jackson writes it as maker or taker.
 */
package brivaza.cxtl.exchanges.gateio.api.v4.domain.enums;

import com.fasterxml.jackson.annotation.JsonValue;

/**
 * role
 * str
 * Trade role
 * taker
 * maker
 * - read-only
 * Values:
 * - taker
 * - maker
 */
public enum TradeRole {
  MAKER, TAKER;

  @JsonValue
  public String getValue() {
    return name().toLowerCase();
  }
}
