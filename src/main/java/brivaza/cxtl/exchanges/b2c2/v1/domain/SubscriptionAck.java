/*
 * Acknowledges a stream subscription for an instrument, its levels and a tag. getData returns the
 * object itself, so the container's payload is this acknowledgement, and ifNotErrorMessageType
 * supplies ACK as its message type when it is not an error.
 */
package brivaza.cxtl.exchanges.b2c2.v1.domain;

import brivaza.cxtl.common.stream.managed.InboundMessage;

import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Setter
@Getter
@ToString(callSuper = true)
@EqualsAndHashCode(callSuper = true)
public class SubscriptionAck extends B2C2ErrorOrPayloadContainer {
    private String instrument;
    private List<Integer> levels;
    private String tag;

    @Override
    public InboundMessage getData() {
        return this;
    }

    @Override
    InboundMessage.MessageType ifNotErrorMessageType() {
        return InboundMessage.MessageType.ACK;
    }
}
