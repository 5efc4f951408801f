/*
 * Routes each raw inbound frame to a concrete message class. A frame matched by the "event"
 * mapping becomes an OkxSubscriptionAck. Otherwise the text at arg.channel picks the ticker, book,
 * order, position or balance class. The base class does the parsing and then calls wrap.
 */
package brivaza.cxtl.exchanges.okx.api.v5.domain.stream;

import brivaza.cxtl.common.stream.managed.AbstractInboundDeserializer;
import brivaza.cxtl.common.stream.managed.InboundMessage;

import java.util.List;
import java.util.Map;

public class OkxInboundDeserializer extends AbstractInboundDeserializer<OkxInboundContainer> {

    public OkxInboundDeserializer() {
        // The keys must match the OkxChannel names used in Argument, since a subscription's
        // channel comes back as arg.channel; for example "books" maps to OkxOrderBookMessage.
        super(List.of(new StaticMapping("event", OkxSubscriptionAck.class), new JsonPathTarget("arg.channel", Map.of(
                "tickers", OkxTickerMessage.class, "books", OkxOrderBookMessage.class, "orders", OkxOrderUpdateMessage.class,
                "positions", OkxPositionMessage.class, "balance_and_position", OkxBalanceMessage.class))));
    }

    @Override
    protected OkxInboundContainer wrap(InboundMessage message) {
        return new OkxInboundContainer(message);
    }
}
