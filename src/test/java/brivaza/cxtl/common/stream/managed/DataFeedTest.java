package brivaza.cxtl.common.stream.managed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import brivaza.cxtl.common.auth.Credentials;
import brivaza.cxtl.common.stream.core.WebsocketConnection;
import brivaza.cxtl.common.stream.core.WsSession;
import brivaza.cxtl.exchanges.b2c2.v1.domain.B2C2InboundContainer;
import brivaza.cxtl.exchanges.b2c2.v1.domain.B2C2OrderBookSnapshot;
import brivaza.cxtl.exchanges.b2c2.v1.domain.B2C2OutboundMessage;
import brivaza.cxtl.exchanges.b2c2.v1.lib.B2C2StreamFactory;

import java.io.IOException;
import java.math.BigDecimal;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

import stubs.Market;
import stubs.StandIn;

class DataFeedTest {

    @Test
    void aDroppedFeedRestartsOnceAndTheClosedSessionStaysClosed() throws InterruptedException {
        final StandIn standIn = StandIn.start();
        final Market market = standIn.market("b2c2");
        market.reset();
        market.place(market.account(Market.MAKER_KEY), "BTCUSD.CFD", "SELL", new BigDecimal("250"), BigDecimal.ONE, null, null);

        final BlockingQueue<B2C2OrderBookSnapshot> prices = new LinkedBlockingQueue<>();
        final CountDownLatch restarted = new CountDownLatch(1);
        // After the stream come the feed id, the subscription message sent after each connect, the
        // payload class, the consumer of each payload and the restart callback.
        final DataFeed<B2C2OutboundMessage, ?, B2C2OrderBookSnapshot> feed = new DataFeed<>(
                new B2C2StreamFactory(URI.create("ws://localhost:8088/b2c2/quotes"))
                        .createPrivateStream(new Credentials(Market.TEST_KEY, Market.TEST_SECRET)),
                "feed", new B2C2OutboundMessage().setEvent("subscribe").setInstrument("BTCUSD.CFD").setLevels(List.of(1)),
                B2C2OrderBookSnapshot.class, prices::add, restarted::countDown);
        feed.startFeed();
        try {
            // poll returns null on timeout, which fails the test through a NullPointerException
            // rather than an assertion.
            assertEquals(250.0, prices.poll(5, TimeUnit.SECONDS).getLevels().getAsks().get(0).getPrice());
            standIn.ws.drop("b2c2");
            assertEquals(true, restarted.await(10, TimeUnit.SECONDS));
            assertNotNull(prices.poll(5, TimeUnit.SECONDS));
            // the session the feed closed must not reconnect beside the new one
            Thread.sleep(3000);
            assertEquals(1, standIn.ws.getConnections().stream()
                    .filter(c -> c.getResourceDescriptor().startsWith("/b2c2")).count());
        } finally {
            feed.closeFeed();
        }
    }

    @Test
    void aRestartWhoseReconnectFailsIsTriedAgainBeforeOnRestartRuns() {
        final List<String> calls = new ArrayList<>();
        // The stub session always reports itself open and records only send and close.
        final WsSession<B2C2OutboundMessage> session = new WsSession<>() {
            public void send(B2C2OutboundMessage message) { calls.add("send"); }
            public boolean isOpen() { return true; }
            public void connect() { }
            public void close() { calls.add("close"); }
        };
        // the first reconnect is refused, as by a server still restarting
        final WebsocketConnection<B2C2OutboundMessage, B2C2InboundContainer> connection = listener -> {
            calls.add("connect");
            // The count includes the current call, so only the second connect, the first
            // reconnect, throws.
            if (calls.stream().filter("connect"::equals).count() == 2) {
                throw new IllegalStateException("refused");
            }
            return session;
        };
        final DataFeed<B2C2OutboundMessage, B2C2InboundContainer, B2C2OrderBookSnapshot> feed = new DataFeed<>(connection,
                "feed", new B2C2OutboundMessage(), B2C2OrderBookSnapshot.class, p -> { }, () -> calls.add("restarted"));
        feed.startFeed();
        feed.processError(new IOException("dropped"));
        // The first close drops the old session, and the refused connect is followed by another
        // close. restarted comes only after the third connect and its send.
        assertEquals(List.of("connect", "send", "close", "connect", "close", "connect", "send", "restarted"), calls);
    }
}
