/*
 * Represents Coinbase's heartbeat reply, whose events carry the server's current time and a
 * heartbeat counter, both as text. Unknown JSON fields are ignored, and nulls are left out when
 * written.
 */
package brivaza.cxtl.exchanges.coinbase.api.v3.domain.stream;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import brivaza.cxtl.common.stream.managed.InboundMessage;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@Data()
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class PongMessage extends AbstractCoinbaseInboundMessage<PongMessage.PongEvent> {
  /**
   * Overriding the getter rather than setting the field means PONG is returned whatever
   * messageType holds.
   */
  @Override
  public InboundMessage.MessageType getMessageType() {
    return InboundMessage.MessageType.PONG;
  }

  @Data
  public static class PongEvent {

    @JsonProperty("current_time")
    private String currentTime;

    /**
     * Kept as a String, so binding does no numeric parsing.
     */
    @JsonProperty("heartbeat_counter")
    private String heartbeatCounter;
  }
}
