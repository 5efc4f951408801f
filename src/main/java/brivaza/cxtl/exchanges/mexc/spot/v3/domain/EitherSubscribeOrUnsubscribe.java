/*
 * The reply to a websocket (un)subscription: code 0 with the channels in msg, or an error code.
 */
package brivaza.cxtl.exchanges.mexc.spot.v3.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import brivaza.cxtl.common.stream.managed.InboundMessage;

import lombok.Data;

@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class EitherSubscribeOrUnsubscribe implements InboundMessage {
    private int code;
    private String msg;

    @Override
    public MessageType getMessageType() {
        return code == 0 ? MessageType.ACK : MessageType.ERROR;
    }
}
