/*
 * Names the spot order types, and Jackson writes each through getValue as its lowercase name, so
 * LIMIT_BORROW_REPAY becomes limit_borrow_repay.
 */
package brivaza.cxtl.exchanges.gateio.api.v4.domain.enums;

import com.fasterxml.jackson.annotation.JsonValue;

/**
 * type
 * str
 * Order type
 * limit - limit order
 * market - market order
 * <p>
 * - required for spot
 * - write-only
 * Values:
 * - limit
 * - market
 * - limit_repay
 * - market_repay
 * - limit_borrow
 * - market_borrow
 * - limit_borrow_repay
 */
public enum OrderType {
  /**
   * Only LIMIT and MARKET are described above; the other constants add borrow, repay or, for limit
   * only, both to those two kinds.
   */
  LIMIT, MARKET, LIMIT_REPAY, MARKET_REPAY, LIMIT_BORROW, MARKET_BORROW, LIMIT_BORROW_REPAY;

  @JsonValue
  public String getValue() {
    return name().toLowerCase();
  }
}
