/*
 * Wraps one decoded Hyperliquid stream message so Jackson can deserialize raw frames through
 * HyperliquidInboundDeserializer, which builds the instance with the decoded message.
 */
package brivaza.cxtl.exchanges.hyperliquid.api.v0.domain.stream;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import brivaza.cxtl.common.stream.managed.AbstractInboundContainer;
import brivaza.cxtl.common.stream.managed.InboundMessage;

import lombok.EqualsAndHashCode;
import lombok.NonNull;
import lombok.ToString;

@EqualsAndHashCode
@ToString
@JsonDeserialize(using = HyperliquidInboundDeserializer.class)
public final class HyperliquidInboundContainer extends AbstractInboundContainer {

    /**
     * The no-argument constructor leaves the wrapped message to the superclass default.
     */
    public HyperliquidInboundContainer() {}

    public HyperliquidInboundContainer(@NonNull InboundMessage data) {
        super(data);
    }
}
