/*
 * The reply to a websocket ping: code 0 and msg PONG.
 */
package brivaza.cxtl.exchanges.mexc.spot.v3.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import brivaza.cxtl.common.stream.managed.InboundMessage;

import lombok.Data;

@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class Pong implements InboundMessage {
    private int code;
    private String msg;

    @Override
    public MessageType getMessageType() {
        return MessageType.PONG;
    }
}
