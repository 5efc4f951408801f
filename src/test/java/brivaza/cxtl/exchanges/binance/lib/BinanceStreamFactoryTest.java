/*
 * Checks BinanceStreamFactory's websocket sessions against the market from StandIn. One anonymous
 * listener pushes each decoded frame into one queue and each session open into another, and the
 * test thread reads them with a bounded wait. The public test takes a REST book snapshot first,
 * then subscribes, and checks that the stream's sequence numbers continue from that snapshot. The
 * private test shows that a cex must be attached before a private stream can be made, and that a
 * session whose listen key expires reopens.
 */
package brivaza.cxtl.exchanges.binance.lib;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import brivaza.cxtl.common.EnvironmentType;
import brivaza.cxtl.common.auth.Credentials;
import brivaza.cxtl.common.http.LogFileMetricsLogger;
import brivaza.cxtl.common.stream.core.WebsocketListener;
import brivaza.cxtl.common.stream.core.WsSession;
import brivaza.cxtl.exchanges.a.specification.domain.AssetClass;
import brivaza.cxtl.exchanges.binance.fapi.domain.stream.BinanceInboundContainer;
import brivaza.cxtl.exchanges.binance.fapi.domain.stream.BinanceOutboundMessage;
import brivaza.cxtl.exchanges.binance.fapi.domain.stream.BookTickerStreamData;
import brivaza.cxtl.exchanges.binance.fapi.domain.stream.OrderBookSnapshot;
import brivaza.cxtl.exchanges.binance.fapi.domain.stream.OrderBookStreamData;

import java.math.BigDecimal;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import stubs.Market;
import stubs.StandIn;
import stubs.binance.BinanceStandIn;

class BinanceStreamFactoryTest {
    private static final String ETH = "ETHUSDT";
    private static final Credentials CREDS = new Credentials(Market.TEST_KEY, Market.TEST_SECRET);

    private final Market market = StandIn.start().market(BinanceStandIn.SLUG);
    /**
     * The listener is called on the websocket's thread, so the blocking queues hand frames and
     * opens over to the test thread.
     */
    private final BlockingQueue<BinanceInboundContainer> frames = new LinkedBlockingQueue<>();
    private final BlockingQueue<String> opens = new LinkedBlockingQueue<>();
    private final WebsocketListener<BinanceInboundContainer> listener = new WebsocketListener<>() {
        @Override
        public String id() {
            return "binance-test";
        }

        @Override
        public void processMessage(BinanceInboundContainer message) {
            frames.add(message);
        }

        @Override
        public void processOpened() {
            opens.add("open");
        }
    };

    @BeforeEach
    void reset() {
        market.reset();
    }

    private void maker(String side, String price, String qty) {
        market.place(market.account(Market.MAKER_KEY), ETH, side, new BigDecimal(price), new BigDecimal(qty), null, "GTC");
    }

    /**
     * Waits up to 5 s for the very next frame, fails if none arrives, and asserts its type without
     * skipping anything, so the order of next calls fixes the order the frames must arrive in.
     */
    private <T> T next(Class<T> type) throws InterruptedException {
        final BinanceInboundContainer frame = frames.poll(5, TimeUnit.SECONDS);
        assertNotNull(frame);
        return assertInstanceOf(type, frame);
    }

    @Test
    void depthUpdatesAndBookTickersFollowTheSnapshot() throws InterruptedException {
        // A bid of 2 at 1990 is set before the snapshot, so the snapshot and the first ticker both
        // show it.
        maker("BUY", "1990", "2");
        final OrderBookSnapshot snapshot = new BinancePublicRestClient(new LogFileMetricsLogger(), EnvironmentType.UNIT_TEST)
                .getOrderBook(AssetClass.PERP, ETH, 10).block();
        final WsSession<BinanceOutboundMessage> session = new BinanceStreamFactory(EnvironmentType.UNIT_TEST)
                .createPublicStream(AssetClass.PERP).connect(listener);
        try {
            // Subscribes to depth and book ticker in one request with id 1.
            session.send(BinanceOutboundMessage.subscribe(1, "ethusdt@depth", ETH + "@bookTicker"));
            final BookTickerStreamData first = next(BookTickerStreamData.class);
            assertEquals(ETH + "@bookTicker", first.getTopic());
            // Nothing changed since the snapshot, so the first ticker carries the snapshot's
            // sequence number, and its ask is null because the book has no asks yet.
            assertEquals(snapshot.getSeqNo(), first.getSeqNo());
            assertEquals(1990.0, first.getBid());
            assertEquals(2.0, first.getBidQty());
            assertNull(first.getAsk());

            // The new ask of 3 at 2010 yields a depth update first and then a ticker.
            maker("SELL", "2010", "3");
            final OrderBookStreamData depth = next(OrderBookStreamData.class);
            assertEquals(ETH + "@depth", depth.getTopic());
            // The update's sequence number is the snapshot's plus 1, and its previous update id
            // equals the snapshot's, which chains it to the snapshot; bids are null because only
            // the ask side changed.
            assertEquals(snapshot.getSeqNo() + 1, depth.getSeqNo());
            assertEquals(snapshot.getSeqNo(), depth.getPreviousUpdateId());
            assertNull(depth.getBids());
            assertArrayEquals(new Double[] {2010.0, 3.0}, depth.getAsks().get(0));
            final BookTickerStreamData ticker = next(BookTickerStreamData.class);
            assertEquals(2010.0, ticker.getAsk());
            assertEquals(3.0, ticker.getAskQty());
            assertEquals(1990.0, ticker.getBid());
        } finally {
            session.close();
        }
    }

    @Test
    void userDataStreamReconnectsWhenItsListenKeyExpires() throws InterruptedException {
        final BinanceStreamFactory factory = new BinanceStreamFactory(EnvironmentType.UNIT_TEST);
        // Without a cex, the factory refuses to build a private stream and throws
        // IllegalStateException.
        assertThrows(IllegalStateException.class, () -> factory.createPrivateStream(CREDS, AssetClass.PERP));
        factory.cex(new BinanceExchangeFactory(BinanceExchangeFactory.UNIT_TEST, BinanceExchangeFactory.UNIT_TEST).buildCex());
        // A static field shortens listen key validity to 2500 ms, so expiry falls well inside the
        // 10 s wait below; the finally block restores it to 3,600,000 ms (one hour), because the
        // field is shared with other tests.
        BinanceStandIn.listenKeyValidityMs = 2500;
        WsSession<BinanceOutboundMessage> session = null;
        try {
            session = factory.createPrivateStream(CREDS, AssetClass.PERP_INVERSE).connect(listener);
            // The first open comes from the initial connect.
            assertNotNull(opens.poll(5, TimeUnit.SECONDS));
            // listenKeyExpired is decoded as FORCE_RECONNECT: the session opens again on the same key
            assertNotNull(opens.poll(10, TimeUnit.SECONDS));
            // The expiry and reconnect produce no message for the listener.
            assertTrue(frames.isEmpty());
        } finally {
            BinanceStandIn.listenKeyValidityMs = 60 * 60 * 1000;
            if (session != null) {
                session.close();
            }
        }
    }
}
