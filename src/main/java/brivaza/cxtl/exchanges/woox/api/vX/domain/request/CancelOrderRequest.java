/*
 * Cancel request naming the order by exchange id or by client id; null fields stay out of the
 * form.
 */
package brivaza.cxtl.exchanges.woox.api.vX.domain.request;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.ToString;

@ToString
@lombok.Data
@JsonInclude(JsonInclude.Include.NON_NULL)
public class CancelOrderRequest {
  @JsonProperty("order_id")
  private Long orderId;
  @JsonProperty("client_order_id")
  private Long clientOrderId;
}
