/*
 * Names the time in force policies, and Jackson writes each through getValue as gtc, ioc, poc or
 * fok.
 */
package brivaza.cxtl.exchanges.gateio.api.v4.domain.enums;

import com.fasterxml.jackson.annotation.JsonValue;

/**
 * time_in_force
 * str
 * Time in force
 * Time in force policies provide guarantees in terms of execution of the trading, chiefly
 * GTC - GoodTillCancelled
 * IOC - ImmediateOrCancelled, taker only
 * POC - PendingOrCancelled, makes a post-only order that always enjoys a maker fee
 * FOK - FillOrKill, fill either completely or none
 * <p>
 * - optional
 * - write-only
 * Values:
 * - gtc
 * - ioc
 * - poc
 * - fok
 */
public enum TimeInForce {
  /**
   * The constant names are the documented policies in upper case, so getValue's lowercasing gives
   * back exactly the listed wire values.
   */
  GTC, IOC, POC, FOK;

  @JsonValue
  public String getValue() {
    return name().toLowerCase();
  }
}
