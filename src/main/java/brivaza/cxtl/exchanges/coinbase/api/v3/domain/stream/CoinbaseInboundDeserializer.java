/*
 * Tells the shared inbound deserializer how to choose a concrete message class from a raw Coinbase
 * stream frame, then puts the decoded message into a CoinbaseInboundContainer.
 */
package brivaza.cxtl.exchanges.coinbase.api.v3.domain.stream;

import brivaza.cxtl.common.stream.managed.AbstractInboundDeserializer;
import brivaza.cxtl.common.stream.managed.InboundMessage;

import java.util.List;
import java.util.Map;

public class CoinbaseInboundDeserializer
    extends AbstractInboundDeserializer<CoinbaseInboundContainer> {

  public CoinbaseInboundDeserializer() {
    // Each MapTarget pairs a JSON field name with a map from that field's values to a class; for
    // example, a frame whose channel is "l2_data" decodes as Level2MarketDataMessage, and one
    // whose type is "error" decodes as ErrorMessage.
    super(
        List.of(
            new MapTarget(
                "channel",
                Map.of(
                    "subscriptions",
                    SubscriptionAck.class,
                    "user",
                    StreamOrderMessage.class,
                    "heartbeats",
                    HeartbeatMessage.class,
                    "l2_data",
                    Level2MarketDataMessage.class,
                    "ticker",
                    Level1MarketDataMessage.class)),
            // ERROR
            new MapTarget("type", Map.of("error", ErrorMessage.class))));
  }

  @Override
  protected CoinbaseInboundContainer wrap(final InboundMessage message) {
    // Puts the decoded message into the Coinbase container type.
    return new CoinbaseInboundContainer(message);
  }
}
