/*
 * Lists the processing modes a request may carry, and Jackson writes each through getValue as its
 * name.
 */
package brivaza.cxtl.exchanges.gateio.api.v4.domain.enums;

import com.fasterxml.jackson.annotation.JsonValue;

/**
 * action_mode
 * str
 * Processing mode.
 * Depending on the processing mode, the returned response content varies slightly.
 * <p>
 * ACK: Asynchronous mode, no ordering information is returned.
 * RESULT: No order information is returned.
 * FULL: Full mode (default).
 * <p>
 * - optional
 * - write-only
 * Enum:
 * - ACK: Asynchronous mode, no ordering information returned.
 * - RESULT: No order details returned.
 * - FULL: Full mode that returns with order details.
 */
public enum ActionMode {
  ACK, RESULT, FULL;

  /**
   * name() keeps the constant names and the wire strings in step: ACK is written as ACK and FULL
   * as FULL, the documented values.
   */
  @JsonValue
  public String getValue() {
    return name();
  }
}
