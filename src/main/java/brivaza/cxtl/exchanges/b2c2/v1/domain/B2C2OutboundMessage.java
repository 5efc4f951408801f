/*
 * A subscribe or unsubscribe request of the B2C2 quotes stream; both are replayed after a
 * reconnect.
 */
package brivaza.cxtl.exchanges.b2c2.v1.domain;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;

import brivaza.cxtl.common.stream.managed.OutboundMessage;

import java.util.List;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class B2C2OutboundMessage implements OutboundMessage {
    private String event;
    private String instrument;
    private List<Integer> levels;
    private String tag;

    @Override
    @JsonIgnore
    public MessageType getMessageType() {
        return "unsubscribe".equals(event) ? MessageType.UNSUBSCRIBE : MessageType.SUBSCRIPTION;
    }
}
