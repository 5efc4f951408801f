/*
 * Holds one Bybit v5 ticker bound by Jackson, with Lombok generating accessors; the explicit
 * getSymbol satisfies the shared Ticker interface.
 */
package brivaza.cxtl.exchanges.bybit.api.v5.domain.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import lombok.Data;

@Data()
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class Ticker implements brivaza.cxtl.exchanges.a.specification.domain.Ticker {

  private String symbol;
  /**
   * Price and size fields missing from the JSON stay 0.0, and as primitives they are written even
   * under NON_NULL.
   */
  private double lastPrice;
  private double volume24h;
  private double highPrice24h;
  private double lowPrice24h;
  private double bid1Price;
  private double bid1Size;
  private double ask1Price;
  private double ask1Size;

  @Override
  public String getSymbol() {
    return symbol;
  }
}
