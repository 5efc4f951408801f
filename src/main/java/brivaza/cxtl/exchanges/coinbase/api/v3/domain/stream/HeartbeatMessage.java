/*
 * Models a heartbeat frame from the Coinbase stream, whose events carry the current time and a
 * counter. The message always reports itself as DATA to the shared stream code.
 */
package brivaza.cxtl.exchanges.coinbase.api.v3.domain.stream;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import brivaza.cxtl.common.stream.managed.InboundMessage;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;

@EqualsAndHashCode(callSuper = true)
@NoArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
@ToString(callSuper = true)
public class HeartbeatMessage
    extends AbstractCoinbaseInboundMessage<HeartbeatMessage.HeartBeatEvent> {

  /**
   * Always DATA, whatever the contents of the frame.
   */
  @Override
  public InboundMessage.MessageType getMessageType() {
    return InboundMessage.MessageType.DATA;
  }

  /**
   * Both fields are plain Strings, so the code does not parse the time or the counter.
   */
  @NoArgsConstructor
  @Data
  public static class HeartBeatEvent {
    @JsonProperty("current_time")
    private String currentTime;

    @JsonProperty("heartbeat_counter")
    private String heartbeatCounter;
  }
}
