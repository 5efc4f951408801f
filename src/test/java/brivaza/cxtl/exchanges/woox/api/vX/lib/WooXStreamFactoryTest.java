/*
 * Checks the websocket side against the in-memory market. The public tests subscribe a DataFeed to
 * an ETH topic, collect decoded frames in a BlockingQueue, and poll with a timeout after changing
 * the book with maker orders. The private test counts logins across a forced disconnect. The last
 * test decodes and encodes JSON frames directly with JacksonCodec. Each feed or session opened by
 * a test is closed in a finally block, so a failing assertion does not leave a socket open.
 */
package brivaza.cxtl.exchanges.woox.api.vX.lib;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import brivaza.cxtl.common.auth.Credentials;
import brivaza.cxtl.common.codec.JacksonCodec;
import brivaza.cxtl.common.stream.core.WebsocketListener;
import brivaza.cxtl.common.stream.core.WsSession;
import brivaza.cxtl.common.stream.managed.DataFeed;
import brivaza.cxtl.common.stream.managed.InboundMessage;
import brivaza.cxtl.common.stream.managed.OutboundMessage;
import brivaza.cxtl.exchanges.woox.api.vX.domain.stream.Balance;
import brivaza.cxtl.exchanges.woox.api.vX.domain.stream.L1OrderBookResponse;
import brivaza.cxtl.exchanges.woox.api.vX.domain.stream.OrderBookAck;
import brivaza.cxtl.exchanges.woox.api.vX.domain.stream.OrderBookResponse;
import brivaza.cxtl.exchanges.woox.api.vX.domain.stream.Pong;
import brivaza.cxtl.exchanges.woox.api.vX.domain.stream.WooXInboundContainer;
import brivaza.cxtl.exchanges.woox.api.vX.domain.stream.WooXOutboundMessage;

import java.math.BigDecimal;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import stubs.Market;
import stubs.StandIn;
import stubs.woox.WooXStandIn;

class WooXStreamFactoryTest {
    private static final String ETH = "SPOT_ETH_USDT";
    private static final Credentials CREDS = new Credentials(Market.TEST_KEY, Market.TEST_SECRET);

    /**
     * Kept as a field, not only to reach the market, because the private-stream test uses
     * standIn.ws to drop the connection.
     */
    private final StandIn standIn = StandIn.start();
    private final Market market = standIn.market(WooXStandIn.SLUG);
    private final WooXStreamFactory factory = WooXStreamFactory.create(WooXStreamFactory.UNIT_TEST)
            .restClient(new WooXExchangeFactory(WooXExchangeFactory.UNIT_TEST).buildCex());

    @BeforeEach
    void reset() {
        // Empties the ETH book, so the first frame holds only the orders the test itself places.
        market.reset();
    }

    /**
     * Rests a GTC ETH order from the maker account.
     */
    private void maker(String side, String price, String qty) {
        market.place(market.account(Market.MAKER_KEY), ETH, side, new BigDecimal(price), new BigDecimal(qty), null, "GTC");
    }

    /**
     * Serializes as an event of subscribe followed by the topic, as the codec test at the end
     * checks.
     */
    private static WooXOutboundMessage subscribe(String topic) {
        final WooXOutboundMessage message = new WooXOutboundMessage(OutboundMessage.MessageType.SUBSCRIPTION, "subscribe");
        message.setTopic(topic);
        return message;
    }

    @Test
    void orderBookFramesReachTheListener() throws InterruptedException {
        // An ask at 2000 and a bid at 1900 do not cross, so both rest and the book has one level
        // per side.
        maker("SELL", "2000", "2");
        maker("BUY", "1900", "1");
        final BlockingQueue<OrderBookResponse> frames = new LinkedBlockingQueue<>();
        // Decoded OrderBookResponse frames go into the queue through frames::add; the last
        // argument is a no-op callback.
        final DataFeed<WooXOutboundMessage, WooXInboundContainer, OrderBookResponse> feed = new DataFeed<>(
                factory.newPublicWebsocket(CREDS), "woox-book", subscribe(ETH + "@orderbook"),
                OrderBookResponse.class, frames::add, () -> { });
        feed.startFeed();
        try {
            // poll returns null after 5 seconds, which assertNotNull turns into a failure instead
            // of a hang.
            final OrderBookResponse first = frames.poll(5, TimeUnit.SECONDS);
            assertNotNull(first);
            assertEquals(ETH, first.getSymbol());
            // Levels arrive as [price, quantity] pairs of doubles.
            assertEquals(List.of(List.of(2000.0, 2.0)), first.getData().getAsks());
            assertEquals(List.of(List.of(1900.0, 1.0)), first.getData().getBids());

            // A second ask at the same price merges into that level: 2 + 3 = 5.
            maker("SELL", "2000", "3");
            final OrderBookResponse next = frames.poll(5, TimeUnit.SECONDS);
            assertNotNull(next);
            assertEquals(List.of(List.of(2000.0, 5.0)), next.getData().getAsks());
            // seqNo is read from the frame's ts, so a later frame must not go backwards.
            assertTrue(next.getSeqNo() >= first.getSeqNo());
        } finally {
            feed.closeFeed();
        }
    }

    @Test
    void bboFramesCarryTheTopOfTheBook() throws InterruptedException {
        maker("SELL", "2000", "2");
        maker("BUY", "1900", "1");
        final BlockingQueue<L1OrderBookResponse> frames = new LinkedBlockingQueue<>();
        final DataFeed<WooXOutboundMessage, WooXInboundContainer, L1OrderBookResponse> feed = new DataFeed<>(
                factory.newPublicWebsocket(CREDS), "woox-bbo", subscribe(ETH + "@bbo"),
                L1OrderBookResponse.class, frames::add, () -> { });
        feed.startFeed();
        try {
            // Fields are compared as one list: symbol, ask, ask size, bid, bid size.
            final L1OrderBookResponse.L1Data first = frames.poll(5, TimeUnit.SECONDS).getData();
            assertEquals(List.of(ETH, 2000.0, 2.0, 1900.0, 1.0),
                    List.of(first.getSymbol(), first.getAsk(), first.getAskSize(), first.getBid(), first.getBidSize()));

            // A sell at 1990 undercuts 2000 and becomes the best ask with size 0.5, while the bid
            // stays at 1900.
            maker("SELL", "1990", "0.5");
            final L1OrderBookResponse.L1Data next = frames.poll(5, TimeUnit.SECONDS).getData();
            assertEquals(List.of(1990.0, 0.5, 1900.0), List.of(next.getAsk(), next.getAskSize(), next.getBid()));
        } finally {
            feed.closeFeed();
        }
    }

    @Test
    void privateStreamLogsInOnEveryOpen() throws InterruptedException {
        // Read as a baseline so the checks count only this test's logins; Market.reset does not
        // touch this counter.
        final int before = WooXStandIn.logins(Market.TEST_KEY);
        final BlockingQueue<String> opens = new LinkedBlockingQueue<>();
        final WsSession<WooXOutboundMessage> session = factory.newPrivateWebsocket(CREDS).connect(
                new WebsocketListener<WooXInboundContainer>() {
                    @Override public String id() {
                        return "woox-private";
                    }

                    @Override public void processMessage(WooXInboundContainer message) {
                    }

                    // The test expects this on the first open and again after the reconnect, and
                    // each call adds a token it waits for.
                    @Override public void processOpened() {
                        opens.add("open");
                    }
                });
        try {
            assertNotNull(opens.poll(5, TimeUnit.SECONDS));
            // One open, one login.
            assertEquals(before + 1, WooXStandIn.logins(Market.TEST_KEY));

            // Drops the socket from the server side. The test then expects a second open within 10
            // seconds, one more login, and the same session object still open.
            standIn.ws.drop(WooXStandIn.SLUG);
            assertNotNull(opens.poll(10, TimeUnit.SECONDS));
            assertEquals(before + 2, WooXStandIn.logins(Market.TEST_KEY));
            assertTrue(session.isOpen());
        } finally {
            session.close();
        }
    }

    @Test
    void framesDecodeByTheFieldsTheyCarry() {
        final JacksonCodec codec = new JacksonCodec();
        // A frame with event and success but no topic decodes as an ACK carrying an OrderBookAck.
        final WooXInboundContainer ack = codec.fromJson("{\"event\":\"subscribe\",\"success\":true}", WooXInboundContainer.class);
        assertInstanceOf(OrderBookAck.class, ack.getData());
        assertEquals(InboundMessage.MessageType.ACK, ack.getMessageType());

        // A frame with topic, ts and asks/bids data decodes as DATA, and its seqNo is taken from
        // ts.
        final WooXInboundContainer book = codec.fromJson(
                "{\"topic\":\"t\",\"ts\":5,\"data\":{\"symbol\":\"S\",\"asks\":[[1.5,2.0]],\"bids\":[]}}", WooXInboundContainer.class);
        assertEquals(InboundMessage.MessageType.DATA, book.getMessageType());
        assertEquals(5L, book.getData(OrderBookResponse.class).getSeqNo());
        assertEquals("S", book.getData(OrderBookResponse.class).getSymbol());

        // Same topic as the book frame, so only the ask and bid fields inside data make it decode
        // as L1.
        final WooXInboundContainer top = codec.fromJson(
                "{\"topic\":\"t\",\"ts\":6,\"data\":{\"symbol\":\"S\",\"ask\":1.5,\"askSize\":2,\"bid\":1.4,\"bidSize\":3}}",
                WooXInboundContainer.class);
        assertEquals(1.4, top.getData(L1OrderBookResponse.class).getData().getBid());
        assertEquals(6L, top.getData(L1OrderBookResponse.class).getSeqNo());

        // Balance is decoded on its own, outside any container.
        final Balance balance = codec.fromJson("{\"holding\":0.25,\"frozen\":0.1,\"markPrice\":1999.5}", Balance.class);
        assertEquals(List.of(0.25, 0.1, 1999.5), List.of(balance.getHolding(), balance.getFrozen(), balance.getMarkPrice()));

        // The serialized field order is event, then topic.
        assertEquals("{\"event\":\"subscribe\",\"topic\":\"t\"}", codec.toJson(subscribe("t")));
        // A Pong serializes to just its pong event.
        assertEquals("{\"event\":\"pong\"}", codec.toJson(new Pong()));
    }
}
