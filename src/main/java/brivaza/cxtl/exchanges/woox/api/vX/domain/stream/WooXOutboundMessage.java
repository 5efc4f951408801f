/*
 * Envelope of every frame the client sends: the event name, and the topic a caller sets to
 * subscribe, e.g. event "subscribe" with type SUBSCRIPTION so the session replays it after a
 * reconnect. The message type only steers the session and is not sent.
 */
package brivaza.cxtl.exchanges.woox.api.vX.domain.stream;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import brivaza.cxtl.common.stream.managed.OutboundMessage;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@ToString
@JsonInclude(JsonInclude.Include.NON_NULL)
public class WooXOutboundMessage implements OutboundMessage {
    @JsonIgnore
    private final MessageType messageType;

    @JsonProperty("event")
    private final String event;

    @Setter
    @JsonProperty("topic")
    private String topic;

    public WooXOutboundMessage(MessageType messageType, String event) {
        this.messageType = messageType;
        this.event = event;
    }
}
