/*
 * Builds outbound stream requests whose JSON carries only reqId, op and args. The constructor
 * turns the message type into the op string, and the static factories wrap one or more topics into
 * args. messageType itself is kept out of the JSON but is exposed through the OutboundMessage
 * interface.
 */
package brivaza.cxtl.exchanges.bybit.api.v5.domain.stream;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import brivaza.cxtl.common.stream.managed.OutboundMessage;

import java.util.Arrays;
import java.util.List;

import lombok.Data;
import lombok.NonNull;
import lombok.ToString;

@Data
@ToString(callSuper = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class ByBitOutboundMessage implements OutboundMessage {

  @JsonIgnore
  @NonNull 
  protected MessageType messageType;
  
  private String reqId;
  
  private String op;
  
  private List<Object> args;

  
  public ByBitOutboundMessage(@NonNull final MessageType messageType) {
    this.messageType = messageType;
    // Types other than these four leave op null, and NON_NULL then drops it from the JSON.
    if(messageType == MessageType.LOGON) {
      op = "auth";
    }
    else if(messageType == MessageType.PING) {
      op = "ping";
    }
    else if(messageType == MessageType.SUBSCRIPTION) {
      op = "subscribe";
    }
    else if(messageType == MessageType.UNSUBSCRIBE) {
      op = "unsubscribe";
    }
  }

  
  /**
   * A single String argument selects this overload; List.of throws NullPointerException if topic
   * is null.
   */
  public static ByBitOutboundMessage subscribe(final String topic) {
    return request(MessageType.SUBSCRIPTION, List.of(topic) );
  }
  
  /**
   * Unlike List.of, Arrays.stream(...).toList() accepts null elements.
   */
  public static ByBitOutboundMessage subscribe(final Object... topics) {
    return request(MessageType.SUBSCRIPTION, Arrays.stream(topics).toList());
  }
  
  public static ByBitOutboundMessage unsubscribe(final String topic) {
    return request(MessageType.UNSUBSCRIBE, List.of(topic));
  }
  
  public static ByBitOutboundMessage request(final MessageType messageType, final String... topics) {
    final ByBitOutboundMessage request = new ByBitOutboundMessage(messageType);
    request.setArgs( List.of(topics) );
    return request;
  }
  
  public static ByBitOutboundMessage request(final MessageType messageType, final List<Object> topics) {
    final ByBitOutboundMessage request = new ByBitOutboundMessage(messageType);
    request.setArgs( topics );
    return request;
  }


  @Override
  @NonNull public MessageType getMessageType() {
    return this.messageType;
  }

  @JsonIgnore
  public void setMessageType(@NonNull final MessageType messageType) {
    this.messageType = messageType;
  }

}
