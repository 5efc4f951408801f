/*
 * Checks the Hyperliquid websocket stream against the StandIn market. setUp connects a session
 * whose listener pushes each frame's inner InboundMessage onto a blocking queue. Tests send
 * subscriptions, change the market directly or through HyperliquidRestClient, and await takes
 * frames off the queue until one of the wanted type matches a predicate. The market is reset
 * before connecting, and the session is closed after each test. A last test decodes
 * control-channel JSON with JacksonCodec and checks the MessageType each channel maps to.
 */
package brivaza.cxtl.exchanges.hyperliquid.api.v0.lib;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import brivaza.cxtl.common.codec.JacksonCodec;
import brivaza.cxtl.common.stream.core.WebsocketListener;
import brivaza.cxtl.common.stream.core.WsSession;
import brivaza.cxtl.common.stream.managed.InboundMessage;
import brivaza.cxtl.common.stream.managed.InboundMessage.MessageType;
import brivaza.cxtl.exchanges.a.specification.domain.SimpleOrderStatus;
import brivaza.cxtl.exchanges.hyperliquid.api.v0.domain.response.CreateAck;
import brivaza.cxtl.exchanges.hyperliquid.api.v0.domain.stream.HyperliquidInboundContainer;
import brivaza.cxtl.exchanges.hyperliquid.api.v0.domain.stream.HyperliquidOutboundMessage;
import brivaza.cxtl.exchanges.hyperliquid.api.v0.domain.stream.Level1MarketDataMessage;
import brivaza.cxtl.exchanges.hyperliquid.api.v0.domain.stream.Level2MarketDataMessage;
import brivaza.cxtl.exchanges.hyperliquid.api.v0.domain.stream.StreamOrder;
import brivaza.cxtl.exchanges.hyperliquid.api.v0.domain.stream.StreamOrderMessage;
import brivaza.cxtl.exchanges.hyperliquid.api.v0.domain.types.SubscriptionType;
import brivaza.cxtl.exchanges.hyperliquid.api.v0.domain.types.Tif;

import java.math.BigDecimal;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import stubs.Market;
import stubs.StandIn;
import stubs.hyperliquid.HyperliquidStandIn;

class HyperliquidStreamTest {
    /**
     * Written by the listener on the websocket's thread and read by await on the test thread;
     * LinkedBlockingQueue makes that handoff thread-safe.
     */
    private final BlockingQueue<InboundMessage> frames = new LinkedBlockingQueue<>();
    private Market market;
    private WsSession<HyperliquidOutboundMessage> session;

    @BeforeEach
    void setUp() {
        market = StandIn.start().market(HyperliquidStandIn.SLUG);
        market.reset();
        session = HyperliquidStreamFactory.create(HyperliquidStreamFactory.UNIT_TEST).createStream()
                .connect(new WebsocketListener<HyperliquidInboundContainer>() {
                    @Override
                    public String id() {
                        return "hyperliquid-test";
                    }

                    @Override
                    public void processMessage(HyperliquidInboundContainer message) {
                        // Only the inner message is queued, so await filters by its concrete
                        // class.
                        frames.add(message.getData());
                    }
                });
    }

    @AfterEach
    void tearDown() {
        session.close();
    }

    /**
     * One 5000 ms deadline covers the whole wait. Each poll gets only the time left, and frames of
     * the wrong type or failing the predicate are dropped; for example, a non-matching frame at
     * 1200 ms leaves at most about 3800 ms for the next. A timed-out poll returns null, which
     * isInstance rejects, and the loop then ends with an AssertionError.
     */
    private <T> T await(Class<T> type, Predicate<T> matching) throws InterruptedException {
        final long deadline = System.currentTimeMillis() + 5000;
        for (long left = 5000; left > 0; left = deadline - System.currentTimeMillis()) {
            final InboundMessage m = frames.poll(left, TimeUnit.MILLISECONDS);
            if (type.isInstance(m) && matching.test(type.cast(m))) {
                return type.cast(m);
            }
        }
        throw new AssertionError("no matching " + type.getSimpleName() + " frame");
    }

    /**
     * Every order here goes on SOL as GTC, and key selects the account, either maker or test
     * wallet.
     */
    private void place(String key, String side, String price, String size) {
        market.place(market.account(key), "SOL", side, new BigDecimal(price), new BigDecimal(size), null, "GTC");
    }

    @Test
    void tradesAndBookFramesFollowTheMarket() throws Exception {
        session.send(HyperliquidOutboundMessage.subscribe(SubscriptionType.L1, "SOL"));
        session.send(HyperliquidOutboundMessage.subscribe(SubscriptionType.L2, "SOL"));
        // The book was reset, so the first L2 frame shows both sides empty.
        final Level2MarketDataMessage empty = await(Level2MarketDataMessage.class, m -> true);
        assertTrue(empty.getData().getBidLevel().isEmpty() && empty.getData().getAskLevel().isEmpty());

        place(Market.MAKER_KEY, "SELL", "151.5", "2");
        place(Market.MAKER_KEY, "SELL", "151.5", "1");
        // Two asks at 151.5 merge into one level with 2 orders and size 2 + 1 = 3. The predicate
        // skips any frame sent after only the first was placed.
        final Level2MarketDataMessage book = await(Level2MarketDataMessage.class, m -> m.getData().getAskLevel().size() == 1
                && m.getData().getAskLevel().get(0).getNoOfOrder() == 2);
        assertEquals("l2Book:SOL", book.getTopic());
        assertEquals(151.5, book.getData().getAskLevel().get(0).getPrice());
        assertEquals(3.0, book.getData().getAskLevel().get(0).getSize());

        // The wallet's buy at 152 crosses the 151.5 level, so the trade prints at 151.5 with side
        // B for the buying taker.
        place(HyperliquidStandIn.TEST_WALLET, "BUY", "152", "0.5");
        final Level1MarketDataMessage trade = await(Level1MarketDataMessage.class, m -> true);
        assertEquals("trades:SOL", trade.getTopic());
        assertEquals("B", trade.getData().get(0).getSide());
        assertEquals(151.5, trade.getData().get(0).getPx());
        assertEquals(0.5, trade.getData().get(0).getSz());
        // The level shrinks from 3 to 3 − 0.5 = 2.5 after the trade.
        await(Level2MarketDataMessage.class, m -> m.getData().getAskLevel().get(0).getSize() == 2.5);
    }

    @Test
    void orderUpdatesFollowTheWalletsOrders() throws Exception {
        session.send(HyperliquidOutboundMessage.subscribeUser(SubscriptionType.ORDER_UPDATES, HyperliquidStandIn.TEST_WALLET));
        session.send(HyperliquidOutboundMessage.subscribe(SubscriptionType.L2, "SOL"));
        // Waiting for the first book frame before placing gives the subscriptions time to take
        // effect, so the order update is not missed.
        await(Level2MarketDataMessage.class, m -> true);

        final HyperliquidRestClient client = new HyperliquidExchangeFactory(HyperliquidExchangeFactory.UNIT_TEST).buildCex();
        final CreateAck ack = client.placeOrder(HyperliquidRestClientTest.WALLET,
                HyperliquidRestClientTest.order("SOL", true, "148.5", "3", Tif.Gtc, "c-stream")).block();
        // A new resting bid of 3 at 148.5 reports no fill yet and an open status.
        final StreamOrder placed = await(StreamOrderMessage.class, m -> true).getData().get(0);
        assertEquals(ack.getOrderId(), placed.getOrderId());
        assertEquals("c-stream", placed.getClOrdId());
        assertEquals(0.0, placed.getCumQty());
        assertEquals(SimpleOrderStatus.OPEN, placed.getSimpleStatus());

        // The maker's sell of 1.25 at 148 crosses the bid, filling 1.25 of 3 and leaving 1.75, so
        // the order stays open.
        place(Market.MAKER_KEY, "SELL", "148", "1.25");
        final StreamOrder partly = await(StreamOrderMessage.class, m -> true).getData().get(0);
        assertEquals(ack.getOrderId(), partly.getOrderId());
        assertEquals(1.25, partly.getCumQty());
        // The reported price is the bid's limit of 148.5, not the 148 the fill traded at.
        assertEquals(148.5, partly.getLastOrAvgPx());
        assertEquals(SimpleOrderStatus.OPEN, partly.getSimpleStatus());
    }

    @Test
    void controlChannelsMapToTheirMessageTypes() {
        final JacksonCodec codec = new JacksonCodec();
        // pong maps to PONG, subscriptionResponse to ACK and error to ERROR, and the error frame
        // keeps its data.
        assertEquals(MessageType.PONG, codec.fromJson("{\"channel\":\"pong\"}", HyperliquidInboundContainer.class).getMessageType());
        assertEquals(MessageType.ACK, codec.fromJson("{\"channel\":\"subscriptionResponse\",\"data\":{\"method\":\"subscribe\","
                + "\"subscription\":{\"type\":\"trades\",\"coin\":\"SOL\"}}}", HyperliquidInboundContainer.class).getMessageType());
        final HyperliquidInboundContainer error = codec.fromJson("{\"channel\":\"error\",\"data\":\"bad\"}", HyperliquidInboundContainer.class);
        assertEquals(MessageType.ERROR, error.getMessageType());
        assertNotNull(error.getData());
    }
}
