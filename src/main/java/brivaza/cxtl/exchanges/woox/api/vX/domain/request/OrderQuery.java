/*
 * Order query: one order by exchange id or client id, or the list filtered by status. The
 * non-null fields form the query string.
 */
package brivaza.cxtl.exchanges.woox.api.vX.domain.request;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import brivaza.cxtl.exchanges.woox.api.vX.domain.data.OrderStatus;

import lombok.ToString;

@ToString
@lombok.Data
@JsonInclude(JsonInclude.Include.NON_NULL)
public class OrderQuery {
  @JsonProperty("order_id")
  private Long orderId;
  @JsonProperty("client_order_id")
  private Long clientOrderId;
  @JsonProperty("status")
  private OrderStatus status;
}
