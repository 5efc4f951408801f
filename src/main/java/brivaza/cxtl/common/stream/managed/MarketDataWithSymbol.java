/*
 * Market data that also names the symbol it belongs to.
 */
package brivaza.cxtl.common.stream.managed;

public interface MarketDataWithSymbol extends MarketData {
	String getSymbol();
}
