/*
 * Base of inbound payloads that are always data.
 */
package brivaza.cxtl.common.stream.managed;

import com.fasterxml.jackson.annotation.JsonIgnore;

public abstract class AbstractInboundData implements InboundMessage {

    @Override
    @JsonIgnore
    public MessageType getMessageType() {
        return MessageType.DATA;
    }
}
