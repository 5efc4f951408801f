/*
 * Ticker contract exposing only a last price as a BigDecimal.
 */
package brivaza.cxtl.exchanges.gateio.api.v4.domain;

import java.math.BigDecimal;

public interface MarketTicker {

    BigDecimal getLastPrice();
}
