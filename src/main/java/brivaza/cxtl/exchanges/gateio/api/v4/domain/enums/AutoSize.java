/*
 * Picks which side of a dual-mode position to close, and Jackson writes it as the lowercase
 * constant name with the underscore kept, e.g. CLOSE_LONG as close_long.
 */
package brivaza.cxtl.exchanges.gateio.api.v4.domain.enums;

import com.fasterxml.jackson.annotation.JsonValue;

/**
 * auto_size
 * str
 * Set side to close dual-mode position. close_long closes the long side, while close_short the short one.
 * Note price, size, reduce_only need to be unset when auto_size is set.
 * <p>
 * - optional
 * - write-only
 * Values:
 * - close_long
 * - close_short
 */
public enum AutoSize {
  CLOSE_LONG, CLOSE_SHORT;

  @JsonValue
  public String getValue() {
    return name().toLowerCase();
  }
}
