/*
 * Lists the ways an order can finish: still open, filled, cancelled, or stopped by size, depth,
 * time in force or self-trade prevention.
 */
package brivaza.cxtl.exchanges.gateio.api.v4.domain.enums;

/**
 * - finish_as
 * str
 * How the order was finished.
 * <p>
 * open - still open
 * filled - completely filled
 * cancelled - manually cancelled
 * liquidate_cancelled - cancelled because of liquidation
 * small - the order is too small
 * depth_not_enough - exceeded system's maximum market depth
 * trader_not_enough - not enough traders for meeting the deal
 * ioc - ioc order not done immediately
 * poc - poc order will be filled immediately
 * fok - fok order cannot be filled completely
 * stp - self trade prevention
 * <p>
 * - read-only
 * Enum:
 * - open: Still open
 * - filled: Completely filled
 * - cancelled: Manually cancelled
 * - liquidate_cancelled: Liquidation order cancelled
 * - small: Size too small
 * - depth_not_enough: Not enough market depth
 * - trader_not_enough: Not enough traders
 * - ioc: IOC order not finished immediately
 * - poc: POC order will take liquidity
 * - fok: FOK order not filled completely
 * - stp: SelfTrade Prevention
 * <p>
 * Description: It reflects how was the order completed. It's especially useful when the order was cancelled.
 */
public enum OrderCompletionStatus {
  /**
   * UNKNOWN is not among the documented finish_as values, and the enum declares no Jackson
   * annotations or string mapping, so nothing here selects it; IOC, POC and FOK share their names
   * with TimeInForce constants but are separate types.
   */
  OPEN, FILLED, CANCELLED, LIQUIDATE_CANCELLED, SMALL, DEPTH_NOT_ENOUGH, TRADER_NOT_ENOUGH, IOC, POC, FOK,
  /**
   * Self Trade Prevention
   */
  STP, UNKNOWN
}
