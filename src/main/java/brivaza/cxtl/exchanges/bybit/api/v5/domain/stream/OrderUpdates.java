/*
 * Private push of the "order" topic: the account's orders that changed.
 */
package brivaza.cxtl.exchanges.bybit.api.v5.domain.stream;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import brivaza.cxtl.common.stream.managed.AbstractInboundMessage;
import brivaza.cxtl.exchanges.bybit.api.v5.domain.response.BybitOrder;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class OrderUpdates extends AbstractInboundMessage {

  private String id;

  private String topic;

  private Long creationTime;

  /**
   * Uses the same BybitOrder type as the REST order lists, so pushed and fetched orders share one
   * shape.
   */
  private List<BybitOrder> data;

  /**
   * Jackson builds the message through this no-argument constructor, which tags every order push
   * as DATA before any field is filled.
   */
  public OrderUpdates() {
    super(MessageType.DATA);
  }
}
