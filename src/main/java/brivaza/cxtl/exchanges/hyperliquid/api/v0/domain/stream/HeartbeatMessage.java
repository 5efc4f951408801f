/*
 * Reply to a ping: {"channel":"pong"}.
 */
package brivaza.cxtl.exchanges.hyperliquid.api.v0.domain.stream;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import brivaza.cxtl.common.stream.managed.InboundMessage;

import lombok.EqualsAndHashCode;
import lombok.ToString;

@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
@JsonIgnoreProperties(ignoreUnknown = true)
public class HeartbeatMessage extends AbstractHyperliquidInboundMessage<Object> {

    /**
     * Tags every instance as PONG at construction. The data type is Object because a pong frame,
     * {"channel":"pong"}, carries no payload to bind.
     */
    public HeartbeatMessage() {
        this.messageType = InboundMessage.MessageType.PONG;
    }
}
