/*
 * Lets a cancel request name an order by exchange id or client id, neither written to JSON.
 */
package brivaza.cxtl.exchanges.gateio.api.v4.domain;

import com.fasterxml.jackson.annotation.JsonIgnore;

public interface CancelRequest {

  @JsonIgnore
  String getOrdId();

  @JsonIgnore
  String getClOrdId();

  @JsonIgnore
  default String getOrderId() {
    if (getOrdId() != null) return getOrdId();
    return getClOrdId();
  }
}
