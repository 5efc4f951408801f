/*
 * Abstract base for inbound stream replies that report whether an operation succeeded, with its
 * message, operation name, connection and request ids and arguments. Subclasses set the message
 * type through the constructor they call, and @JsonProperty maps the snake_case JSON names onto
 * the fields.
 */
package brivaza.cxtl.exchanges.bybit.api.v5.domain.stream;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import brivaza.cxtl.common.stream.managed.AbstractInboundMessage;
import brivaza.cxtl.common.stream.managed.InboundMessage;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * equals, hashCode and toString include superclass state, so two acks that differ only in
 * inherited fields are not equal.
 */
@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public abstract class AckMessage extends AbstractInboundMessage {

  private boolean success;
  
  @JsonProperty(value = "ret_msg")
  private String returnMessage;
  
  private String op;
  
  @JsonProperty(value = "conn_id")
  private String connectionId;
  
  @JsonProperty(value = "req_id")
  private String requestId;
  
  private List<String> args;


  public AckMessage() {
    super();
  }
  
  public AckMessage(final InboundMessage.MessageType messageType) {
    super(messageType);
  }
  
}
