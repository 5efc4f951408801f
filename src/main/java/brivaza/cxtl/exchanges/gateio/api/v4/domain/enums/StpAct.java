/*
 * Reads and writes the self-trade prevention action: fromCode maps incoming codes to constants,
 * and getValue produces lowercase names, "-" for BLANK.
 */
package brivaza.cxtl.exchanges.gateio.api.v4.domain.enums;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

/**
 * - stp_act
 * str
 * Self-Trading Prevention  Action
 * - CN: Cancel new
 * - CO: Cancel old
 * - CB: Both
 * - blank ("-"): unset yet, take user's default setting
 */
public enum StpAct {
  CN, CO, CB, BLANK;

  @JsonValue
  public String getValue() {
    return this == BLANK ? "-" : name().toLowerCase();
  }

  @JsonCreator
  public static StpAct fromCode(String code) {
    // Matches exact lowercase codes only, so "CN" throws IllegalArgumentException, "-" yields
    // BLANK, and a null code makes the String switch throw NullPointerException.
    return switch (code) {
      case "cn" -> CN;
      case "co" -> CO;
      case "cb" -> CB;
      case "-" -> BLANK;
      default -> throw new IllegalArgumentException("Unexpected value '" + code + "'");
    };
  }
}
