/*
 * Private push of the "position" topic: the account's positions that changed, kept as raw JSON.
 */
package brivaza.cxtl.exchanges.bybit.api.v5.domain.stream;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.JsonNode;

import brivaza.cxtl.common.stream.managed.AbstractInboundMessage;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class PositionUpdates extends AbstractInboundMessage {

  private String id;

  private String topic;

  private Long creationTime;

  /**
   * Each position is kept as an untyped JsonNode, so every field of the push is kept and callers
   * must read values by key.
   */
  private List<JsonNode> data;

  /**
   * Jackson builds the message through this no-argument constructor, which tags every position
   * push as DATA before any field is filled.
   */
  public PositionUpdates() {
    super(MessageType.DATA);
  }
}
