/*
 * One message sent over the MEXC websocket: a method and, for (un)subscriptions, the channel
 * names. Subscriptions are recoverable and replayed after a reconnect; pings are not.
 */
package brivaza.cxtl.exchanges.mexc.spot.v3;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;

import brivaza.cxtl.common.stream.managed.OutboundMessage;
import brivaza.cxtl.exchanges.mexc.spot.v3.domain.enums.WSMethod;

import java.util.List;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class MEXCOutboundMessage implements OutboundMessage {
    private WSMethod method;
    private List<String> params;

    @JsonIgnore
    @Override
    public MessageType getMessageType() {
        return switch (method) {
            case PING -> MessageType.PING;
            case SUBSCRIPTION -> MessageType.SUBSCRIPTION;
            case UNSUBSCRIPTION -> MessageType.UNSUBSCRIBE;
        };
    }
}
