/*
 * Pairs a symbol with a limit for JSON output; Lombok supplies an empty and a two-argument
 * constructor.
 */
package brivaza.cxtl.exchanges.woox.api.vX.domain.request;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.AllArgsConstructor;
import lombok.NoArgsConstructor;
import lombok.ToString;

@ToString
@lombok.Data
@AllArgsConstructor
@NoArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
public class TradeRequest {
  @JsonProperty("symbol")
  private String symbol;
  /**
   * Primitive, so it is never omitted and goes out as 0 when unset.
   */
  @JsonProperty("limit")
  private int limit;
}
