/*
 * Tells the shared inbound deserializer which message class to build for each Hyperliquid stream
 * frame, then wraps the result in a HyperliquidInboundContainer. The constructor supplies the
 * routing table to the superclass. The superclass calls wrap with each decoded message.
 */
package brivaza.cxtl.exchanges.hyperliquid.api.v0.domain.stream;

import brivaza.cxtl.common.stream.managed.AbstractInboundDeserializer;
import brivaza.cxtl.common.stream.managed.InboundMessage;

import java.util.List;
import java.util.Map;

public class HyperliquidInboundDeserializer
        extends AbstractInboundDeserializer<HyperliquidInboundContainer> {

    public HyperliquidInboundDeserializer() {
        // The single MapTarget pairs the channel key with a class for each known channel value;
        // for example, channel "l2Book" maps to Level2MarketDataMessage, and "trades" maps to
        // Level1MarketDataMessage.
        super(List.of(
                new MapTarget("channel", Map.of(
                        "subscriptionResponse", SubscriptionAck.class,
                        "orderUpdates", StreamOrderMessage.class,
                        "pong", HeartbeatMessage.class,
                        "l2Book", Level2MarketDataMessage.class,
                        "trades", Level1MarketDataMessage.class,
                        "error", ErrorMessage.class
                ))
        ));
    }

    /**
     * Called by the superclass to put each decoded message into the container type that Jackson
     * returns.
     */
    @Override
    protected HyperliquidInboundContainer wrap(InboundMessage message) {
        return new HyperliquidInboundContainer(message);
    }
}
