/*
 * Base of B2C2 stream replies that carry a success flag: a failed one is an ERROR, otherwise the
 * subclass names its type.
 */
package brivaza.cxtl.exchanges.b2c2.v1.domain;

import brivaza.cxtl.common.stream.managed.InboundMessage;

import lombok.Data;

@Data
public abstract class B2C2ErrorOrPayloadContainer implements B2C2InboundContainer {
    private boolean success;

    abstract InboundMessage.MessageType ifNotErrorMessageType();

    @Override
    public InboundMessage.MessageType getMessageType() {
        return success ? ifNotErrorMessageType() : InboundMessage.MessageType.ERROR;
    }
}
