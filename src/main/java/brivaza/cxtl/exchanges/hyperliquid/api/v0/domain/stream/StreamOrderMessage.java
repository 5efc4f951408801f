/*
 * orderUpdates frame: the changed orders of the subscribed user.
 */
package brivaza.cxtl.exchanges.hyperliquid.api.v0.domain.stream;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import brivaza.cxtl.common.stream.managed.InboundMessage;

import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.ToString;

@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
@JsonIgnoreProperties(ignoreUnknown = true)
public class StreamOrderMessage extends AbstractHyperliquidInboundMessage<List<StreamOrder>> {

    /**
     * Tags every instance as DATA at construction, so a deserialized orderUpdates frame is typed
     * as a data message with no extra step.
     */
    public StreamOrderMessage() {
        this.messageType = InboundMessage.MessageType.DATA;
    }
}
