/*
 * Carries a symbol with its base and quote assets to meet the Ticker interface; Lombok adds a
 * constructor taking them in declared order.
 */
package brivaza.cxtl.exchanges.woox.api.vX.domain.data;

import brivaza.cxtl.exchanges.a.specification.domain.Ticker;

import lombok.AllArgsConstructor;
import lombok.ToString;

@AllArgsConstructor
@lombok.Data
@ToString
public class WooTicker implements Ticker {

  private String symbol;
  private String baseAsset;
  private String quoteAsset;

  @Override
  public String getSymbol() {
    return symbol;
  }

  @Override
  public String getBaseAsset() {
    return baseAsset;
  }

  @Override
  public String getQuoteAsset() {
    return quoteAsset;
  }
}
