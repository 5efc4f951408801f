/*
 * Builds an order body for JSON with snake_case keys, leaving out every field that is null.
 */
package brivaza.cxtl.exchanges.woox.api.vX.domain.request;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import brivaza.cxtl.exchanges.woox.api.vX.domain.data.OrderType;
import brivaza.cxtl.exchanges.woox.api.vX.domain.data.Side;

import lombok.ToString;

@ToString
@lombok.Data
@JsonInclude(JsonInclude.Include.NON_NULL)
public class OrderRequest {

  @JsonProperty("symbol")
  private String symbol;
  /**
   * Numeric here, while WooOrder reads the same client_order_id key into a String.
   */
  @JsonProperty("client_order_id")
  private Long clientOrderId;
  @JsonProperty("order_tag")
  private String orderTag;
  @JsonProperty("order_type")
  private OrderType orderType;
  @JsonProperty("order_price")
  private Double orderPrice;
  @JsonProperty("order_quantity")
  private Double orderQuantity;
  @JsonProperty("order_amount")
  private Double orderAmount;
  /**
   * Boxed so an unset flag is omitted rather than sent as false.
   */
  @JsonProperty("reduce_only")
  private Boolean reduceOnly;
  @JsonProperty("visible_quantity")
  private Double visibleQuantity;
  @JsonProperty("side")
  private Side side;
}
