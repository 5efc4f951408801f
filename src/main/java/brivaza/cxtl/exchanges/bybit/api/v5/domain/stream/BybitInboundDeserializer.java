/*
 * Configures a Jackson deserializer for Bybit stream messages by giving its base class three
 * field-based lookup tables and a wrapper that puts each decoded InboundMessage in a
 * BybitInboundContainer.
 */
package brivaza.cxtl.exchanges.bybit.api.v5.domain.stream;

import brivaza.cxtl.common.stream.managed.AbstractInboundDeserializer;
import brivaza.cxtl.common.stream.managed.InboundMessage;

import java.util.List;
import java.util.Map;

public class BybitInboundDeserializer extends AbstractInboundDeserializer<BybitInboundContainer> {
    public BybitInboundDeserializer() {
        // Each MapTarget pairs a JSON field name (type, topic or op) with the message class chosen
        // for each value of that field; both ping and pong map to PongMessage.
        super(List.of(
                new MapTarget("type", Map.of(
                        "snapshot", MarketDataSnapshot.class,
                        "delta", MarketDataDelta.class)),
                new MapTarget("topic", Map.of(
                        "order", OrderUpdates.class,
                        "execution", ExecutionUpdates.class,
                        "wallet", BalanceUpdates.class,
                        "position", PositionUpdates.class)),
                new MapTarget("op", Map.of(
                        "pong", PongMessage.class,
                        "ping", PongMessage.class,
                        "auth", LoggedOnConfirmation.class,
                        "subscribe", SubscriptionAck.class,
                        "unsubscribe", UnsubscribeAck.class)))
        );
    }

    @Override
    protected BybitInboundContainer wrap(InboundMessage message) {
        // Returns the container type this deserializer is generically declared for, so results
        // come out as BybitInboundContainer.
        return new BybitInboundContainer(message);
    }
}
