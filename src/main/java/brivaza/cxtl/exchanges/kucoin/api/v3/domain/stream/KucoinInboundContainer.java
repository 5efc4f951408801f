/*
 * Holds one decoded inbound message; Jackson builds it through KucoinInboundDeserializer, which
 * picks the concrete message class and wraps it here.
 */
package brivaza.cxtl.exchanges.kucoin.api.v3.domain.stream;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import brivaza.cxtl.common.stream.managed.AbstractInboundContainer;
import brivaza.cxtl.common.stream.managed.InboundMessage;

import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.NonNull;
import lombok.ToString;

@EqualsAndHashCode(callSuper = false)
@JsonDeserialize(using = KucoinInboundDeserializer.class)
@NoArgsConstructor
@ToString
public final class KucoinInboundContainer extends AbstractInboundContainer {

    /**
     * Lombok's null check throws NullPointerException when data is null.
     */
    public KucoinInboundContainer(@NonNull InboundMessage data) {
        super(data);
    }

}
