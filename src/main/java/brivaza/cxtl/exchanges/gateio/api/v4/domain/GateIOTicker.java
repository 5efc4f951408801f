/*
 * Marker type tying this exchange's tickers to the shared Ticker contract.
 */
package brivaza.cxtl.exchanges.gateio.api.v4.domain;

import brivaza.cxtl.exchanges.a.specification.domain.Ticker;

public interface GateIOTicker extends Ticker {
}
