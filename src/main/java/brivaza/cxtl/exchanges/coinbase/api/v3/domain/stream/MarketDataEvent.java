/*
 * Binds one Coinbase v3 stream event: an event type, the product id and a list of price-level
 * updates, each update kept as raw strings.
 */
package brivaza.cxtl.exchanges.coinbase.api.v3.domain.stream;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import lombok.Data;

@Data
public class MarketDataEvent {

  /**
   * MarketDataMessage compares this to "snapshot" to decide snapshot status.
   */
  private String type;

  @JsonProperty("product_id")
  private String productId;

  private List<MarketData> updates;

  @Data
  public static class MarketData {

    private String side;

    /**
     * The time is held as text, so no date parsing reaches callers.
     */
    @JsonFormat(
      shape = JsonFormat.Shape.STRING,
      pattern = "yyyy-MM-dd'T'HH:mm:ss.SSSSSSSSS'Z'"
    )
    @JsonProperty("event_time")
    private String eventTime;

    /**
     * Price and quantity stay strings, so callers parse numbers themselves.
     */
    @JsonProperty("price_level")
    private String priceLevel;

    @JsonProperty("new_quantity")
    private String newQuantity;
  }
}
