/*
 * Decides which message class a raw KuCoin stream frame becomes, then wraps the result in a
 * KucoinInboundContainer. The base deserializer is given two lookup targets in order: first the
 * frame's "topic" field, matched against the topic string of each feed and asset class, then its
 * "type" field for acknowledgement, welcome and pong frames.
 */
package brivaza.cxtl.exchanges.kucoin.api.v3.domain.stream;

import brivaza.cxtl.common.stream.managed.AbstractInboundDeserializer;
import brivaza.cxtl.common.stream.managed.InboundMessage;
import brivaza.cxtl.exchanges.a.specification.domain.AssetClass;
import brivaza.cxtl.exchanges.kucoin.api.v3.domain.types.KucoinTopic;

import java.util.List;
import java.util.Map;

public class KucoinInboundDeserializer extends AbstractInboundDeserializer<KucoinInboundContainer> {

    public KucoinInboundDeserializer() {
        // Private order updates for both asset classes decode to the same TradeOrderMessage, while
        // PositionMessage is registered for perpetuals only; Map.ofEntries throws
        // IllegalArgumentException if two getTopic calls ever return the same string.
        super(
                List.of(new CustomizeMapTarget("topic", 
                Map.ofEntries(
                Map.entry(KucoinTopic.TICKER_FEED.getTopic(AssetClass.SPOT), TickerMessageSpot.class),
                Map.entry(KucoinTopic.TICKER_FEED.getTopic(AssetClass.PERP), TickerMessagePerp.class),
                Map.entry(KucoinTopic.L2_MARKETDATA.getTopic(AssetClass.SPOT), OrderBookMessageSpot.class),
                Map.entry(KucoinTopic.L2_MARKETDATA.getTopic(AssetClass.PERP), OrderBookMessagePerp.class),
                Map.entry(KucoinTopic.PRIVATE_BALANCE.getTopic(AssetClass.SPOT), AccBalanceMessageSpot.class),
                Map.entry(KucoinTopic.PRIVATE_BALANCE.getTopic(AssetClass.PERP), AccBalanceMessagePerp.class),
                Map.entry(KucoinTopic.PRIVATE_POSITION.getTopic(AssetClass.PERP), PositionMessage.class),
                Map.entry(KucoinTopic.PRIVATE_ORDER.getTopic(AssetClass.SPOT), TradeOrderMessage.class),
                Map.entry(KucoinTopic.PRIVATE_ORDER.getTopic(AssetClass.PERP), TradeOrderMessage.class)
                )) {
                    // For a key "abc:XYZ" this returns "abc", and a key with no ':' comes back
                    // unchanged, so a topic only matches when the registered getTopic string has
                    // no suffix.
                    @Override
                    public String customizedKey(String key) {
                        // drop everything from the first ':' on, so the topic matches without its suffix
                        int colonIndex = key.indexOf(':');
                        return colonIndex == -1 ? key : key.substring(0, colonIndex);
                    }
                },
                new MapTarget("type", Map.of(
                        "ack", SubscriptionAck.class,
                        "welcome", SubscriptionAck.class,
                        "pong", HeartbeatMessage.class
                ))));
    }

    /**
     * Supplies the KuCoin container type for each decoded message.
     */
    @Override
    protected KucoinInboundContainer wrap(InboundMessage message) {
        return new KucoinInboundContainer(message);
    }

}
