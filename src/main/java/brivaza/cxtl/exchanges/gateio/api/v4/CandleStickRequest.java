/*
 * Marks the candlestick queries (spot, perpetual, delivery) that GateIOCex.getOlhcv accepts.
 */
package brivaza.cxtl.exchanges.gateio.api.v4;

public interface CandleStickRequest {
}
