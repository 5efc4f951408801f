/*
 * Wraps one decoded inbound message so the shared stream layer can carry it. Jackson never fills
 * this class directly. OkxInboundDeserializer picks the concrete message class and then hands the
 * result to the constructor that takes a message.
 */
package brivaza.cxtl.exchanges.okx.api.v5.domain.stream;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import brivaza.cxtl.common.stream.managed.AbstractInboundContainer;
import brivaza.cxtl.common.stream.managed.InboundMessage;

import lombok.EqualsAndHashCode;
import lombok.NonNull;
import lombok.Value;

@Value
@EqualsAndHashCode(callSuper = false)
@JsonDeserialize(using = OkxInboundDeserializer.class)
public class OkxInboundContainer extends AbstractInboundContainer {

    public OkxInboundContainer(@NonNull InboundMessage data) {
        super(data);
    }

    public OkxInboundContainer() {
    }

}
