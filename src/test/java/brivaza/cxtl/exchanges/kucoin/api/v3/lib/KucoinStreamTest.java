/*
 * Drives the public and private websocket streams of KucoinStreamFactory against the venues built
 * from StandIn.start(), moving each book or account through KucoinCex orders or resting maker
 * orders and asserting the frames pushed back. Each topic is subscribed through a DataFeed whose
 * typed frames land in a queue of their own. The Factory subclass copies every non-DATA frame of
 * every session it builds onto one shared control queue. feed() blocks on that queue until the ack
 * carrying its subscription id arrives, so the orders a test places come after the subscription is
 * confirmed. Pings carry random ids kept in pings, which lets the public test tie a pong back to a
 * ping it sent.
 */
package brivaza.cxtl.exchanges.kucoin.api.v3.lib;

import static brivaza.cxtl.exchanges.a.specification.domain.AssetClass.PERP;
import static brivaza.cxtl.exchanges.a.specification.domain.AssetClass.SPOT;
import static brivaza.cxtl.exchanges.kucoin.api.v3.lib.KucoinCexTest.KEY;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import brivaza.cxtl.common.EnvironmentType;
import brivaza.cxtl.common.stream.core.WebsocketConnection;
import brivaza.cxtl.common.stream.managed.DataFeed;
import brivaza.cxtl.common.stream.managed.InboundMessage;
import brivaza.cxtl.common.stream.managed.ManagedWsSession;
import brivaza.cxtl.common.stream.managed.OutboundMessage;
import brivaza.cxtl.exchanges.a.specification.domain.AssetClass;
import brivaza.cxtl.exchanges.kucoin.api.v3.domain.stream.AccBalanceMessagePerp;
import brivaza.cxtl.exchanges.kucoin.api.v3.domain.stream.AccBalanceMessageSpot;
import brivaza.cxtl.exchanges.kucoin.api.v3.domain.stream.HeartbeatMessage;
import brivaza.cxtl.exchanges.kucoin.api.v3.domain.stream.KucoinInboundContainer;
import brivaza.cxtl.exchanges.kucoin.api.v3.domain.stream.KucoinOutboundMessage;
import brivaza.cxtl.exchanges.kucoin.api.v3.domain.stream.OrderBookMessage;
import brivaza.cxtl.exchanges.kucoin.api.v3.domain.stream.OrderBookMessagePerp;
import brivaza.cxtl.exchanges.kucoin.api.v3.domain.stream.OrderBookMessageSpot;
import brivaza.cxtl.exchanges.kucoin.api.v3.domain.stream.PositionMessage;
import brivaza.cxtl.exchanges.kucoin.api.v3.domain.stream.SubscriptionAck;
import brivaza.cxtl.exchanges.kucoin.api.v3.domain.stream.TickerMessage;
import brivaza.cxtl.exchanges.kucoin.api.v3.domain.stream.TickerMessagePerp;
import brivaza.cxtl.exchanges.kucoin.api.v3.domain.stream.TickerMessageSpot;
import brivaza.cxtl.exchanges.kucoin.api.v3.domain.stream.TradeOrderMessage;
import brivaza.cxtl.exchanges.kucoin.api.v3.domain.types.KucoinTopic;
import brivaza.cxtl.exchanges.kucoin.api.v3.domain.types.Side;
import brivaza.cxtl.exchanges.kucoin.api.v3.domain.types.TradeOrderStatus;
import brivaza.cxtl.exchanges.kucoin.api.v3.domain.types.TradeOrderType;
import brivaza.cxtl.exchanges.kucoin.api.v3.lib.KucoinCexTest.Venue;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;
import java.util.function.Predicate;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import stubs.StandIn;

class KucoinStreamTest {
    /**
     * Built once for the whole class in start(); the private tests place orders through it, and
     * reset() hands it to each new factory.
     */
    private static KucoinCex cex;
    /**
     * Index 0 is used as the SPOT venue and index 1 as the PERP venue, in the order of the symbols
     * passed in start().
     */
    private static List<Venue> venues;
    /**
     * Every DataFeed opened by feed() in the current test, closed in close() so no subscription
     * outlives its test.
     */
    private final List<DataFeed<?, ?, ?>> feeds = new ArrayList<>();
    /**
     * A concurrent set because the ping generator may add ids from the session's side while the
     * test thread reads them.
     */
    private final Set<String> pings = ConcurrentHashMap.newKeySet();
    private Factory factory;

    /** The caller's factory, also handing the test the welcome, ack and pong frames the session keeps. */
    static final class Factory extends KucoinStreamFactory {
        /**
         * Unbounded and shared by all sessions this factory creates, so it mixes welcome frames,
         * acks and pongs from several sockets; next() picks from them with a predicate and drops
         * the frames it passes over.
         */
        final BlockingQueue<InboundMessage> control = new LinkedBlockingQueue<>();

        Factory() {
            super(EnvironmentType.UNIT_TEST);
        }

        @Override
        protected ManagedWsSession<KucoinOutboundMessage, KucoinInboundContainer> createSession(String id,
                Function<ManagedWsSession<KucoinOutboundMessage, KucoinInboundContainer>, ManagedWsSession<KucoinOutboundMessage, KucoinInboundContainer>> adapter) {
            // The session is built here rather than by the parent so that processReceived can be
            // intercepted; codec, type, pingWindow and pingGenerator are fields inherited from the
            // parent factory.
            final ManagedWsSession<KucoinOutboundMessage, KucoinInboundContainer> session = new ManagedWsSession<>(id, codec, type) {
                @Override
                protected boolean processReceived(KucoinInboundContainer received) {
                    // Only non-DATA frames are copied, and super still runs for every frame, so
                    // data keeps reaching the feeds and the parent's own handling of acks and
                    // pongs is not bypassed.
                    if (received.getMessageType() != InboundMessage.MessageType.DATA) {
                        control.add(received.getData());
                    }
                    return super.processReceived(received);
                }
            };
            // Without a generator the session sends no pings; reset() always sets one, with a
            // window of 200.
            if (pingGenerator != null) {
                session.enablePing(pingWindow, pingGenerator);
            }
            return session;
        }
    }

    @BeforeAll
    static void start() {
        // The venues are built once; between tests only their market state is reset.
        cex = KucoinCexTest.cex();
        venues = KucoinCexTest.venues(StandIn.start(), "ETH-USDT", "ETHUSDTM");
    }

    @BeforeEach
    void reset() {
        // Clears orders and balances so each test starts from the same book and account; balance
        // figures asserted below, such as 1,000,000 USDT, depend on this.
        venues.forEach(v -> v.market().reset());
        // A fresh factory per test also means a fresh, empty control queue.
        factory = new Factory();
        factory.cex(cex).ping(200, () -> {
            // The id is recorded before the ping is built, so any pong echoing it is already in
            // pings when the test checks.
            final String id = UUID.randomUUID().toString();
            pings.add(id);
            return KucoinOutboundMessage.builder().id(id).type("ping").messageType(OutboundMessage.MessageType.PING).build();
        });
    }

    @AfterEach
    void close() {
        feeds.forEach(DataFeed::closeFeed);
    }

    /** Subscribes one topic on its own socket and waits for the ack; frames of the topic go to the queue. */
    private <T extends InboundMessage> BlockingQueue<T> feed(WebsocketConnection<KucoinOutboundMessage, KucoinInboundContainer> ws,
            KucoinTopic topic, AssetClass assetClass, String symbol, Class<T> type) throws InterruptedException {
        // The same id names the feed and the subscribe message; the ack echoes it back, and the
        // wait below matches on it.
        final String id = UUID.randomUUID().toString();
        final BlockingQueue<T> frames = new LinkedBlockingQueue<>();
        // Private topics are recognised by an enum name starting with PRIVATE, for example
        // PRIVATE_ORDER, and only those set privateChannel. Every subscription sets response(true)
        // and feed() then waits for its ack. Frames of the given type are added to the returned
        // queue.
        final DataFeed<KucoinOutboundMessage, KucoinInboundContainer, T> feed = new DataFeed<>(ws, id,
                KucoinOutboundMessage.builder().id(id).type("subscribe").topic(topic.getTopicString(assetClass, symbol))
                        .privateChannel(topic.name().startsWith("PRIVATE")).response(true)
                        .messageType(OutboundMessage.MessageType.SUBSCRIPTION).build(),
                type, frames::add, () -> { });
        feed.startFeed();
        feeds.add(feed);
        // Other acks, welcomes and pongs taken while waiting are discarded, so the pong check at
        // the end of the public test needs a pong that arrives after these waits.
        next(factory.control, m -> m instanceof SubscriptionAck && id.equals(((SubscriptionAck) m).getId()));
        return frames;
    }

    private static <T> T next(BlockingQueue<T> queue, Predicate<? super T> wanted) throws InterruptedException {
        // One 5 s deadline covers the whole search. The first poll waits the full 5 s and later
        // polls wait only what remains: after an unwanted frame at 1.2 s, the next poll waits
        // about 3.8 s. Once the deadline has passed, poll returns null on an empty queue, and the
        // loop ends in the AssertionError.
        final long end = System.currentTimeMillis() + 5000;
        for (T m = queue.poll(5, TimeUnit.SECONDS); m != null; m = queue.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS)) {
            // Frames that do not match are removed and lost, so callers must ask for frames in the
            // order they need them.
            if (wanted.test(m)) {
                return m;
            }
        }
        throw new AssertionError("no wanted frame within 5 s");
    }

    private static <T> T next(BlockingQueue<T> queue) throws InterruptedException {
        return next(queue, m -> true);
    }

    @Test
    void publicStreamPushesTickerAndBookChangesAndAnswersPings() throws InterruptedException {
        // Each venue runs in turn on its own public stream, with a ticker feed and an L2 feed
        // sharing that socket.
        for (Venue v : venues) {
            final boolean spot = v.assetClass() == SPOT;
            final var ws = factory.createPublicStream(v.assetClass());
            // Spot and PERP tickers and books decode into different classes, so the frame class
            // follows the asset class.
            final Class<? extends TickerMessage<?>> tickerType = spot ? TickerMessageSpot.class : TickerMessagePerp.class;
            final Class<? extends OrderBookMessage<?>> bookType = spot ? OrderBookMessageSpot.class : OrderBookMessagePerp.class;
            final BlockingQueue<? extends TickerMessage<?>> tickers = feed(ws, KucoinTopic.TICKER_FEED, v.assetClass(), v.symbol(), tickerType);
            final BlockingQueue<? extends OrderBookMessage<?>> books = feed(ws, KucoinTopic.L2_MARKETDATA, v.assetClass(), v.symbol(), bookType);

            // A maker bid of 2 at 99 on an empty book gives best bid 99 with size 2 and no asks.
            v.rest("BUY", "99", "2");
            TickerMessage<?> ticker = next(tickers);
            assertEquals(v.symbol(), ticker.getSymbol());
            assertEquals(List.of("99", "2"), List.of(ticker.getData().getBestBid(), ticker.getData().getBestBidSize()));
            OrderBookMessage<?> book = next(books);
            assertEquals(List.of(99.0, 2.0), List.of(book.getData().getBids().get(0).getDepthPrice(), book.getData().getBids().get(0).getQuantity()));
            assertTrue(book.getData().getAsks().isEmpty());

            // An IOC sell of 0.5 at 99 from the venue's test account hits that bid. The trade is
            // 99 × 0.5, and the bid left is 2 − 0.5 = 1.5, which both the ticker and the book
            // report.
            v.market().place(v.test(), v.symbol(), "SELL", new BigDecimal("99"), new BigDecimal("0.5"), null, "IOC");
            ticker = next(tickers);
            assertEquals(List.of("99", "0.5", "1.5"), List.of(ticker.getData().getPrice(), ticker.getData().getSize(),
                    ticker.getData().getBestBidSize()));
            book = next(books);
            assertEquals(1.5, book.getData().getBids().get(0).getQuantity());
        }
        // Checked once after both venues; the pong's id must be one of the ids the generator
        // produced.
        final HeartbeatMessage pong = (HeartbeatMessage) next(factory.control, m -> m instanceof HeartbeatMessage);
        assertEquals(InboundMessage.MessageType.PONG, pong.getMessageType());
        assertTrue(pings.contains(pong.getId()));
    }

    @Test
    void privateSpotStreamFollowsTheKeysOrder() throws InterruptedException {
        // Private SPOT topics are subscribed with a null symbol.
        final Venue v = venues.get(0);
        final var ws = factory.createPrivateStream(KEY, SPOT);
        final BlockingQueue<TradeOrderMessage> orders = feed(ws, KucoinTopic.PRIVATE_ORDER, SPOT, null, TradeOrderMessage.class);
        final BlockingQueue<AccBalanceMessageSpot> balances = feed(ws, KucoinTopic.PRIVATE_BALANCE, SPOT, null, AccBalanceMessageSpot.class);

        // Buying 2 at 100 against an empty ask side leaves the order open and holds 2 × 100 = 200
        // USDT, so 999,800 of the 1,000,000 total stays available. block() waits for the REST
        // reply.
        final String orderId = cex.placeOrder(KEY, v.limit(Side.buy, 100, 2, "s")).block().getOrderId();
        TradeOrderMessage.TradeOrder order = next(orders).getData();
        assertEquals(List.of(orderId, TradeOrderType.open, TradeOrderStatus.OPEN, 2.0, 100.0),
                List.of(order.getOrderId(), order.getType(), order.getStatus(), order.getSize(), order.getPrice()));
        AccBalanceMessageSpot.SpotBalance usdt = next(balances).getData();
        assertEquals(List.of("USDT", 1_000_000.0, 200.0, 999_800.0),
                List.of(usdt.getCurrency(), usdt.getTotal(), usdt.getHold(), usdt.getAvailable()));

        // A maker sell of 2 at 100 fills the open bid completely. First comes a match frame
        // showing the order as maker, for 2 at 100, then a filled frame with nothing remaining.
        v.rest("SELL", "100", "2");
        order = next(orders).getData();
        assertEquals(List.of(TradeOrderType.match, 2.0, 100.0, "maker"),
                List.of(order.getType(), order.getMatchSize(), order.getMatchPrice(), order.getLiquidity()));
        order = next(orders).getData();
        assertEquals(List.of(TradeOrderType.filled, TradeOrderStatus.DONE, 0.0), List.of(order.getType(), order.getStatus(), order.getRemainSize()));
        // Balance frames arrive for both currencies, so the predicates skip the others. ETH grows
        // by the 2 bought, and USDT ends at 999,800 with its 200 hold gone.
        final AccBalanceMessageSpot.SpotBalance eth = next(balances, m -> "ETH".equals(m.getData().getCurrency())).getData();
        assertEquals(List.of(1_000_002.0, 1_000_002.0), List.of(eth.getTotal(), eth.getAvailable()));
        usdt = next(balances, m -> "USDT".equals(m.getData().getCurrency())).getData();
        assertEquals(List.of(999_800.0, 0.0), List.of(usdt.getTotal(), usdt.getHold()));
    }

    @Test
    void privatePerpStreamFollowsTheKeysOrderWalletAndPosition() throws InterruptedException {
        // Orders and positions are subscribed per symbol, and the wallet with a null symbol.
        final Venue v = venues.get(1);
        final var ws = factory.createPrivateStream(KEY, PERP);
        final BlockingQueue<TradeOrderMessage> orders = feed(ws, KucoinTopic.PRIVATE_ORDER, PERP, v.symbol(), TradeOrderMessage.class);
        final BlockingQueue<AccBalanceMessagePerp> wallet = feed(ws, KucoinTopic.PRIVATE_BALANCE, PERP, null, AccBalanceMessagePerp.class);
        final BlockingQueue<PositionMessage> positions = feed(ws, KucoinTopic.PRIVATE_POSITION, PERP, v.symbol(), PositionMessage.class);

        // The same buy of 2 at 100 holds only 40 USDT here, so available is 1,000,000 − 40 =
        // 999,960.
        final String orderId = cex.placeOrder(KEY, v.limit(Side.buy, 100, 2, "f")).block().getOrderId();
        assertEquals(orderId, next(orders).getData().getOrderId());
        AccBalanceMessagePerp.AccBalance balance = next(wallet).getData();
        assertEquals(List.of("USDT", 40.0, 999_960.0),
                List.of(balance.getCurrency(), balance.getHoldBalance(), balance.getAvailableBalance()));

        // After the match and fill frames, the position shows a current quantity of 2 at an
        // average entry of 100, still open.
        v.rest("SELL", "100", "2");
        assertEquals(TradeOrderType.match, next(orders).getData().getType());
        assertEquals(TradeOrderType.filled, next(orders).getData().getType());
        final PositionMessage position = next(positions);
        assertEquals(v.symbol(), position.getSymbol());
        assertEquals(List.of(2, 100.0, true), List.of(position.getData().getCurrentQty(), position.getData().getAvgEntryPrice(),
                position.getData().getIsOpen()));
        // Earlier wallet frames may still show the 40 hold, so the wait is for one with the hold
        // back at 0. Available then sits 200 below the starting 1,000,000.
        balance = next(wallet, m -> m.getData().getHoldBalance() == 0.0).getData();
        assertEquals(999_800.0, balance.getAvailableBalance());
    }
}
