/*
 * Maps a futures ticker JSON object onto fields by their @JsonProperty names and implements
 * MarketTicker. Lombok generates the getters, setters, toString and equals/hashCode.
 */
package brivaza.cxtl.exchanges.gateio.api.v4.domain;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.math.BigDecimal;

@Getter
@Setter
@ToString
@EqualsAndHashCode
public class FuturesMarketTickerResponse implements MarketTicker {

  @JsonProperty("contract")
  private String contract;
  /**
   * Only the last price is read as a BigDecimal. Every other numeric value stays a String, so
   * callers parse it themselves, and a malformed number fails only at that point.
   */
  @JsonProperty("last")
  private BigDecimal lastPrice;
  @JsonProperty("change_percentage")
  private String changePercentage;
  @JsonProperty("total_size")
  private String totalSize;
  @JsonProperty("low_24h")
  private String low24h;
  @JsonProperty("high_24h")
  private String high24h;
  /**
   * The 24h volumes in different units arrive as separate strings, with no conversion between
   * them.
   */
  @JsonProperty("volume_24h")
  private String volume24h;
  @JsonProperty("volume_24h_btc")
  private String volume24hBtc;
  @JsonProperty("volume_24h_usd")
  private String volume24hUsd;
  @JsonProperty("volume_24h_base")
  private String volume24hBase;
  @JsonProperty("volume_24h_quote")
  private String volume24hQuote;
  @JsonProperty("volume_24h_settle")
  private String volume24hSettle;
  @JsonProperty("mark_price")
  private String markPrice;
  @JsonProperty("funding_rate")
  private String fundingRate;
  @JsonProperty("funding_rate_indicative")
  private String fundingRateIndicative;
  @JsonProperty("index_price")
  private String indexPrice;
  @JsonProperty("quanto_base_rate")
  private String quantoBaseRate;
  @JsonProperty("basis_rate")
  private String basisRate;
  @JsonProperty("basis_value")
  private String basisValue;
  /**
   * The best ask and bid also stay as strings, unlike lastPrice.
   */
  @JsonProperty("lowest_ask")
  private String lowestAsk;
  @JsonProperty("highest_bid")
  private String highestBid;
  @JsonProperty("quanto_multiplier")
  private String quantoMultiplier;
}
