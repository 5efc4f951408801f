/*
 * The websocket jobs of the Bullish client against the stand-in: level 1 and level 2 books,
 * public trades, and the private orders, fills, balances and positions that follow the test's
 * own orders; and the keepalive ping the stand-in answers with what the client reads as a pong.
 */
package brivaza.cxtl.exchanges.bullish.api.v2.lib;

import brivaza.cxtl.common.auth.Credentials;
import brivaza.cxtl.common.codec.JacksonCodec;
import brivaza.cxtl.common.stream.core.TyrusWebsocketConnection;
import brivaza.cxtl.common.stream.core.WebsocketConnection;
import brivaza.cxtl.common.stream.core.WebsocketListener;
import brivaza.cxtl.common.stream.core.WsSession;
import brivaza.cxtl.common.stream.managed.InboundMessage;
import brivaza.cxtl.common.stream.managed.OutboundMessage;
import brivaza.cxtl.common.stream.pojo.PojoWebsocketConnection;
import brivaza.cxtl.common.stream.pojo.PojoWsSession;
import brivaza.cxtl.exchanges.bullish.api.v2.domain.BullishOrder;
import brivaza.cxtl.exchanges.bullish.api.v2.domain.BullishOrderStatus;
import brivaza.cxtl.exchanges.bullish.api.v2.domain.BullishTrade;
import brivaza.cxtl.exchanges.bullish.api.v2.domain.CancelOrderRequest;
import brivaza.cxtl.exchanges.bullish.api.v2.domain.CreateOrderRequest;
import brivaza.cxtl.exchanges.bullish.api.v2.domain.Side;
import brivaza.cxtl.exchanges.bullish.api.v2.domain.Tif;
import brivaza.cxtl.exchanges.bullish.api.v2.domain.stream.*;

import java.math.BigDecimal;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import stubs.Market;
import stubs.StandIn;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

/**
 * Each test opens sessions from a factory tied to this test's REST client, subscribes, then moves
 * the market with maker orders or client orders and waits for the matching frames.
 */
class BullishStreamFactoryTest {
    private static final String SYMBOL = "ETHUSDC";
    private static final String PERP = "ETH-USDC-PERP";
    private static final Credentials CREDS = new Credentials(Market.TEST_KEY, Market.TEST_SECRET, null, "test");
    private static Market market;
    private BullishRestClient client;
    private BullishStreamFactory streams;
    private final List<WsSession<?>> sessions = new ArrayList<>();

    /** The messages one connection delivers, read with a bounded wait. */
    private static final class Frames implements WebsocketListener<BullishInboundContainer> {
        /**
         * Stores each container's inner data rather than the container, so next can match on the
         * concrete message class.
         */
        final BlockingQueue<InboundMessage> queue = new LinkedBlockingQueue<>();

        @Override
        public String id() {
            return "bullish-test";
        }

        @Override
        public void processMessage(BullishInboundContainer message) {
            queue.add(message.getData());
        }

        <T> T next(Class<T> type, Predicate<T> wanted) throws InterruptedException {
            // One 5 s deadline covers the whole search. Once it passes, the remaining wait is zero
            // or negative and poll returns null at once. Messages that don't match are dropped, so
            // a later call can't find them.
            final long deadline = System.currentTimeMillis() + 5000;
            InboundMessage m;
            while ((m = queue.poll(deadline - System.currentTimeMillis(), TimeUnit.MILLISECONDS)) != null) {
                if (type.isInstance(m) && wanted.test(type.cast(m))) {
                    return type.cast(m);
                }
            }
            // fail always throws; returning its result only satisfies the generic return type.
            return fail("no wanted " + type.getSimpleName() + " within 5 s");
        }
    }

    @BeforeAll
    static void start() {
        market = StandIn.start().market("bullish");
    }

    @BeforeEach
    void reset() {
        market.reset();
        client = new BullishExchangeFactory(BullishExchangeFactory.UNIT_TEST).buildCex();
        // The stream factory gets the same client built just above, so both share one client per
        // test.
        streams = BullishStreamFactory.create(BullishStreamFactory.UNIT_TEST).restClient(client);
    }

    @AfterEach
    void close() {
        sessions.forEach(WsSession::dispose);
    }

    /**
     * Subscriptions are sent one by one after connect returns, and each returned Frames reads only
     * its own session.
     */
    private Frames open(WebsocketConnection<BullishOutboundMessage<?>, BullishInboundContainer> connection,
            BullishSubscription... subscriptions) {
        final Frames frames = new Frames();
        final WsSession<BullishOutboundMessage<?>> session = connection.connect(frames);
        sessions.add(session);
        for (BullishSubscription s : subscriptions) {
            session.send(s);
        }
        return frames;
    }

    private static void rest(String symbol, String side, String price, String quantity) {
        market.place(market.account(Market.MAKER_KEY), symbol, side, new BigDecimal(price), new BigDecimal(quantity), null, "GTC");
    }

    /**
     * Places a GTC order with no client id for the "test" account and returns the exchange's order
     * id.
     */
    private String place(String symbol, Side side, double price, double quantity) {
        return client.placeOrder(CREDS, new CreateOrderRequest(System.currentTimeMillis(), null, symbol, side, Tif.GTC,
                price, quantity, "test")).block().getOrderId();
    }

    @Test
    void publicLevel1FollowsTheBestBidAndAsk() throws Exception {
        rest(SYMBOL, "BUY", "2000", "1");
        rest(SYMBOL, "SELL", "2010", "2");
        final Frames frames = open(streams.createBboStream(), new BullishSubscription(BullishSubscriptionType.L1, SYMBOL));

        final BullishL1QuoteUpdate first = frames.next(BullishL1QuoteUpdate.class, q -> true);
        assertEquals("l1Orderbook:" + SYMBOL, first.getTopic());
        // Each side is a [price, quantity] pair taken from the best level.
        assertEquals(List.of(2000.0, 1.0), first.getData().getBid());
        assertEquals(List.of(2010.0, 2.0), first.getData().getAsk());

        rest(SYMBOL, "BUY", "2005", "0.5");
        // The filter on sequence number skips a repeat of the first quote, so the read waits for
        // the quote that follows the new 2005 bid.
        final BullishL1QuoteUpdate next = frames.next(BullishL1QuoteUpdate.class, q -> q.getSeqNo() > first.getSeqNo());
        assertEquals(List.of(2005.0, 0.5), next.getData().getBid());
    }

    @Test
    void level2SnapshotThenChangedLevels() throws Exception {
        rest(SYMBOL, "BUY", "2000", "1");
        rest(SYMBOL, "BUY", "1990", "3");
        rest(SYMBOL, "SELL", "2010", "2");
        final Frames frames = open(streams.createOrderBookStream(), new BullishSubscription(BullishSubscriptionType.L2, SYMBOL));

        final BullishOrderBookUpdate snapshot = frames.next(BullishOrderBookUpdate.class, BullishOrderBookUpdate::isSnapshot);
        // The snapshot flattens levels into price and quantity in turn, bids best first: 2000 then
        // 1990.
        assertEquals(List.of(2000.0, 1.0, 1990.0, 3.0), snapshot.getData().getBids());
        assertEquals(List.of(2010.0, 2.0), snapshot.getData().getAsks());

        // The sell of 1 at 2000 takes the whole bid at 2000 and doesn't rest.
        place(SYMBOL, Side.SELL, 2000.0, 1);
        final BullishOrderBookUpdate update = frames.next(BullishOrderBookUpdate.class, u -> !u.isSnapshot());
        // A removed level is sent with quantity 0, and the ask side is empty because nothing new
        // rests there.
        assertEquals(List.of(2000.0, 0.0), update.getData().getBids());
        assertTrue(update.getData().getAsks().isEmpty());
        assertTrue(update.getSeqNo() > snapshot.getSeqNo());
    }

    @Test
    void orderBookUpdatePairsPriceAndQuantityAndHasNoTopicWithoutData() {
        final JacksonCodec codec = new JacksonCodec();
        // Decodes the domain class, which has the same simple name as the stream class from the
        // wildcard import, so it is named in full.
        final var book = codec.fromJson("{\"data\":{\"symbol\":\"ETHUSDC\",\"bid\":[2000,1,1990,3],\"ask\":[2010,2]}}",
                brivaza.cxtl.exchanges.bullish.api.v2.domain.BullishOrderBookUpdate.class);
        // The flat array [2000,1,1990,3] is split into the pairs [2000,1] and [1990,3].
        assertEquals(List.of(List.of(2000.0, 1.0), List.of(1990.0, 3.0)), book.getBids().stream().map(List::of).toList());
        assertEquals(List.of(List.of(2010.0, 2.0)), book.getAsks().stream().map(List::of).toList());
        // Without data, the topic is null and decoding doesn't throw.
        assertNull(codec.fromJson("{\"type\":\"snapshot\"}", brivaza.cxtl.exchanges.bullish.api.v2.domain.BullishOrderBookUpdate.class)
                .getTopic());
    }

    @Test
    void level1OverTheAuthenticatedPath() throws Exception {
        rest(SYMBOL, "SELL", "2020", "4");
        // Same L1 feed, this time over the session opened with credentials.
        final Frames frames = open(streams.createBboStream(CREDS), new BullishSubscription(BullishSubscriptionType.L1, SYMBOL));

        final BullishL1QuoteUpdate quote = frames.next(BullishL1QuoteUpdate.class, q -> true);
        assertEquals(List.of(2020.0, 4.0), quote.getData().getAsk());
        // With no bids, the bid is an empty list, not null.
        assertTrue(quote.getData().getBid().isEmpty());
    }

    @Test
    void publicTradesSnapshotThenEachNewTrade() throws Exception {
        rest(SYMBOL, "SELL", "2010", "1");
        // This trade happens before the stream opens, so it arrives in the snapshot; the symbol
        // goes to the factory and no subscription is sent.
        place(SYMBOL, Side.BUY, 2010.0, 0.25);
        final Frames frames = open(streams.createPublicTradesStream(SYMBOL));

        final BullishTrade old = frames.next(BullishTradeSnapshot.class, s -> true).getData().get(0);
        assertEquals(2010.0, old.getPrice());
        assertEquals(0.25, old.getQuantity());
        assertEquals("BUY", old.getSide());

        // The buy at 2015 trades at the maker's 2010 against the 0.75 still resting.
        place(SYMBOL, Side.BUY, 2015.0, 0.5);
        final BullishTrade trade = frames.next(BullishTradeUpdate.class, u -> true).getData();
        assertEquals(0.5, trade.getQuantity());
        assertEquals(2010.0, trade.getPrice());
    }

    @Test
    void privateOrdersFollowPlaceAndCancel() throws Exception {
        final Frames frames = open(streams.createPrivateStream(CREDS), new BullishSubscription(BullishSubscriptionType.ORDERS));
        // The account has no orders yet, so the snapshot is empty.
        assertTrue(frames.next(BullishOrderSnapshot.class, s -> true).getData().isEmpty());

        // No maker is on the book, so the buy at 1990 rests and the first update shows it OPEN.
        final String id = place(SYMBOL, Side.BUY, 1990.0, 1.5);
        final BullishOrder open = frames.next(BullishOrderUpdate.class, u -> true).getData();
        assertEquals(id, open.getOrderId());
        assertEquals(BullishOrderStatus.OPEN, open.getStatus());
        assertEquals(1.5, open.getQuantity());

        client.cancelOrder(CREDS, CancelOrderRequest.cancelByOrderId(SYMBOL, id, "test")).block();
        assertEquals(BullishOrderStatus.CANCELLED, frames.next(BullishOrderUpdate.class, u -> true).getData().getStatus());
    }

    @Test
    void privateFillsOfTheTestsOrder() throws Exception {
        rest(SYMBOL, "SELL", "2010", "2");
        final Frames frames = open(streams.createPrivateStream(CREDS), new BullishSubscription(BullishSubscriptionType.TRADES));

        // The order crosses the maker's resting ask, so the fill is marked as taker and carries
        // this order's id.
        final String id = place(SYMBOL, Side.BUY, 2010.0, 0.75);
        final BullishTrade fill = frames.next(BullishTradeUpdate.class, u -> true).getData();
        assertEquals(id, fill.getOrderId());
        assertEquals(2010.0, fill.getPrice());
        assertEquals(0.75, fill.getQuantity());
        assertEquals("BUY", fill.getSide());
        assertTrue(fill.isTaker());
    }

    @Test
    void privateBalancesMoveWithFills() throws Exception {
        rest(SYMBOL, "SELL", "2010", "1");
        final Frames frames = open(streams.createPrivateStream(CREDS), new BullishSubscription(BullishSubscriptionType.BALANCE));
        // Balance quantities on this stream are strings, and the snapshot shows the starting
        // 1000000 ETH.
        assertTrue(frames.next(BullishBalanceSnapshot.class, s -> true).getData().stream()
                .anyMatch(b -> "ETH".equals(b.getAssetSymbol()) && "1000000".equals(b.getAvailableQuantity())));

        // Buying 1 at 2010 gives 1,000,001 ETH and 1,000,000 - 2010 = 997,990 USDC. next drops
        // what it skips, so the ETH update has to arrive before the USDC one.
        place(SYMBOL, Side.BUY, 2010.0, 1);
        assertEquals("1000001", frames.next(BullishBalanceUpdate.class, u -> "ETH".equals(u.getData().getAssetSymbol()))
                .getData().getAvailableQuantity());
        assertEquals("997990", frames.next(BullishBalanceUpdate.class, u -> "USDC".equals(u.getData().getAssetSymbol()))
                .getData().getAvailableQuantity());
    }

    @Test
    void privatePositionsFollowPerpFills() throws Exception {
        rest(PERP, "SELL", "2000", "3");
        final Frames frames = open(streams.createPrivateStream(CREDS), new BullishSubscription(BullishSubscriptionType.POSITION));
        assertTrue(frames.next(BullishPositionSnapshot.class, s -> true).getData().isEmpty());

        // A buy of 2 at 2000 opens a long position with a notional of 2 × 2000 = 4000, sent as
        // strings.
        place(PERP, Side.BUY, 2000.0, 2);
        final BullishPosition position = frames.next(BullishPositionUpdate.class, u -> true).getData();
        assertEquals(PERP, position.getSymbol());
        assertEquals("BUY", position.getSide());
        assertEquals("2", position.getQuantity());
        assertEquals("4000", position.getNotional());
    }

    @Test
    void keepalivePingIsAnsweredWithWhatTheClientReadsAsPong() throws Exception {
        final BlockingQueue<InboundMessage.MessageType> replies = new LinkedBlockingQueue<>();
        // Opens a raw connection on the orderbook path without the factory, so nothing but what
        // this test sends goes out; the listener records only each reply's message type.
        final WsSession<BullishOutboundMessage<?>> session = new PojoWebsocketConnection<BullishOutboundMessage<?>, BullishInboundContainer>(
                new TyrusWebsocketConnection(URI.create(BullishStreamFactory.UNIT_TEST + "/trading-api/v1/market-data/orderbook"), null, null),
                id -> new PojoWsSession<>(new JacksonCodec(), BullishInboundContainer.class))
                .connect(new WebsocketListener<>() {
                    @Override
                    public String id() {
                        return "ping";
                    }

                    @Override
                    public void processMessage(BullishInboundContainer message) {
                        replies.add(message.getMessageType());
                    }
                });
        // Kept with the others so that @AfterEach disposes it.
        sessions.add(session);

        session.send(new NoParamsOutboundMessage(BullishOutboundMessage.MethodType.PING, OutboundMessage.MessageType.PING));
        assertEquals(InboundMessage.MessageType.PONG, replies.poll(5, TimeUnit.SECONDS));
        // A subscription for an unknown symbol is answered with ACK and not with an error.
        session.send(new BullishSubscription(BullishSubscriptionType.L1, "NOPE"));
        assertEquals(InboundMessage.MessageType.ACK, replies.poll(5, TimeUnit.SECONDS));
    }
}
