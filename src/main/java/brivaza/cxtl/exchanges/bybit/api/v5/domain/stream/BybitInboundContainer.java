package brivaza.cxtl.exchanges.bybit.api.v5.domain.stream;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import brivaza.cxtl.common.stream.managed.AbstractInboundContainer;
import brivaza.cxtl.common.stream.managed.InboundMessage;

import lombok.NoArgsConstructor;
import lombok.NonNull;
import lombok.ToString;

@JsonDeserialize(using = BybitInboundDeserializer.class)
@NoArgsConstructor
@ToString
public final class BybitInboundContainer extends AbstractInboundContainer {
    /**
     * Serialization and deserialization always using an inbound message.
     * @param data the wrapped inbound message
     */
    public BybitInboundContainer(@NonNull InboundMessage data) {
        super(data);
    }
}
