/*
 * Inbound message that stands for an acknowledgement from the order book stream; it has no fields
 * and only sets the ACK message type.
 */
package brivaza.cxtl.exchanges.woox.api.vX.domain.stream;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import brivaza.cxtl.common.stream.managed.AbstractInboundMessage;
import brivaza.cxtl.common.stream.managed.InboundMessage;
import lombok.ToString;

@ToString
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class OrderBookAck extends AbstractInboundMessage {

    /**
     * Jackson needs this no-argument constructor, which fixes the message type to ACK.
     */
    public OrderBookAck() {
        super(InboundMessage.MessageType.ACK);
    }
}
