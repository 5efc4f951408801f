/*
 * A request sent on the stream: subscribe or unsubscribe a topic (with privateChannel for the
 * private topics and response to ask for an ack), or ping. The message type says whether the
 * session replays it after a reconnect.
 */
package brivaza.cxtl.exchanges.kucoin.api.v3.domain.stream;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;

import brivaza.cxtl.common.stream.managed.OutboundMessage;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
public class KucoinOutboundMessage implements OutboundMessage {
    private String id;
    private String type;
    private String topic;
    private Boolean privateChannel;
    private Boolean response;

    @JsonIgnore
    private MessageType messageType;
}
