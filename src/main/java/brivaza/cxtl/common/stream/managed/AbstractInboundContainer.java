/*
 * The wrapper each exchange's inbound deserializer returns; its type is its payload's type.
 */
package brivaza.cxtl.common.stream.managed;

import lombok.EqualsAndHashCode;
import lombok.NonNull;
import lombok.ToString;

/**
 * Holds one decoded inbound message and reports that message's type as its own, so routing follows
 * the payload.
 */
@ToString
@EqualsAndHashCode
public abstract class AbstractInboundContainer implements InboundContainer {
    private InboundMessage data;

    /**
     * Leaves data null, and getMessageType then returns null.
     */
    protected AbstractInboundContainer() {
    }

    protected AbstractInboundContainer(@NonNull InboundMessage data) {
        this.data = data;
    }

    @Override
    public InboundMessage getData() {
        return data;
    }

    @Override
    public MessageType getMessageType() {
        return data == null ? null : data.getMessageType();
    }
}
