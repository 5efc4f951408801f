package brivaza.cxtl.exchanges.bybit.api.v5.lib;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import brivaza.cxtl.common.auth.Credentials;
import brivaza.cxtl.common.codec.JacksonCodec;
import brivaza.cxtl.common.stream.core.WebsocketListener;
import brivaza.cxtl.common.stream.core.WsSession;
import brivaza.cxtl.common.stream.managed.InboundMessage;
import brivaza.cxtl.common.stream.managed.OutboundMessage;
import brivaza.cxtl.exchanges.a.specification.domain.AssetClass;
import brivaza.cxtl.exchanges.bybit.api.v5.domain.response.Asset;
import brivaza.cxtl.exchanges.bybit.api.v5.domain.response.BybitOrder;
import brivaza.cxtl.exchanges.bybit.api.v5.domain.stream.AckMessage;
import brivaza.cxtl.exchanges.bybit.api.v5.domain.stream.BalanceUpdates;
import brivaza.cxtl.exchanges.bybit.api.v5.domain.stream.ByBitOutboundMessage;
import brivaza.cxtl.exchanges.bybit.api.v5.domain.stream.BybitExecution;
import brivaza.cxtl.exchanges.bybit.api.v5.domain.stream.BybitInboundContainer;
import brivaza.cxtl.exchanges.bybit.api.v5.domain.stream.ExecutionUpdates;
import brivaza.cxtl.exchanges.bybit.api.v5.domain.stream.LoggedOnConfirmation;
import brivaza.cxtl.exchanges.bybit.api.v5.domain.stream.MarketDataDelta;
import brivaza.cxtl.exchanges.bybit.api.v5.domain.stream.MarketDataSnapshot;
import brivaza.cxtl.exchanges.bybit.api.v5.domain.stream.OrderUpdates;
import brivaza.cxtl.exchanges.bybit.api.v5.domain.stream.PongMessage;
import brivaza.cxtl.exchanges.bybit.api.v5.domain.stream.PositionUpdates;
import brivaza.cxtl.exchanges.bybit.api.v5.domain.stream.SubscriptionAck;
import brivaza.cxtl.exchanges.bybit.api.v5.domain.stream.UnsubscribeAck;
import brivaza.cxtl.exchanges.bybit.api.v5.domain.types.Category;
import brivaza.cxtl.exchanges.bybit.api.v5.domain.types.OrderStatus;
import brivaza.cxtl.exchanges.bybit.api.v5.domain.types.Side;
import brivaza.cxtl.exchanges.bybit.api.v5.domain.types.Tif;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import stubs.Market;
import stubs.StandIn;
import stubs.bybit.BybitStandIn;

class BybitStreamFactoryTest {
    private static final Credentials CREDS = new Credentials(Market.TEST_KEY, Market.TEST_SECRET);

    /**
     * Shared with the REST client, so orders placed through rest show up on the streams opened
     * here.
     */
    private final Market market = StandIn.start().market(BybitStandIn.SLUG);
    private final BybitRestClient rest = new BybitExchangeFactory(BybitExchangeFactory.UNIT_TEST).buildCex();
    /**
     * Filled from the websocket's thread and drained by the test thread, hence blocking queues.
     */
    private final BlockingQueue<InboundMessage> frames = new LinkedBlockingQueue<>();
    private final BlockingQueue<String> opens = new LinkedBlockingQueue<>();

    @BeforeEach
    void reset() {
        market.reset();
    }

    private Market.Order maker(String symbol, String side, String price, String qty) {
        return market.place(market.account(Market.MAKER_KEY), symbol, side, new BigDecimal(price), new BigDecimal(qty), null, "GTC");
    }

    private final WebsocketListener<BybitInboundContainer> listener = new WebsocketListener<>() {
        @Override
        public String id() {
            return "bybit-test";
        }

        @Override
        public void processMessage(BybitInboundContainer message) {
            // Keeps only the inner message, so next can check its concrete class directly.
            frames.add(message.getData());
        }

        @Override
        public void processOpened() {
            // Each open adds one entry. A second entry would therefore mean the session had
            // reconnected.
            opens.add("open");
        }
    };

    @SuppressWarnings("unchecked")
    private <T> T next(Class<T> type) throws InterruptedException {
        final InboundMessage frame = frames.poll(5, TimeUnit.SECONDS);
        assertInstanceOf(type, frame);
        return (T) frame;
    }

    private static String levels(MarketDataSnapshot frame, String side) {
        // Renders a side's levels as JSON text, so a whole side can be compared in one string, for
        // example [["1900","1"]].
        return frame.getData().get(side).toString();
    }

    @Test
    void publicStreamSendsBookAndTradesAndAnswersPings() throws InterruptedException {
        maker("ETHUSDT", "SELL", "2000", "2");
        final Market.Order bid = maker("ETHUSDT", "BUY", "1900", "1");
        final BybitStreamFactory factory = BybitStreamFactory.create(BybitStreamFactory.UNIT_TEST)
                .ping(200, () -> new ByBitOutboundMessage(OutboundMessage.MessageType.PING));
        final WsSession<ByBitOutboundMessage> session = factory.createPublicStream(AssetClass.SPOT).connect(listener);
        try {
            // Subscribing before the session has opened could lose the request, so the test waits
            // for the open callback first.
            assertNotNull(opens.poll(5, TimeUnit.SECONDS));
            session.send(ByBitOutboundMessage.subscribe("orderbook.50.ETHUSDT", "publicTrade.ETHUSDT"));
            final MarketDataSnapshot snapshot = next(MarketDataSnapshot.class);
            assertEquals("orderbook.50.ETHUSDT", snapshot.getTopic());
            assertEquals("[[\"1900\",\"1\"]]", levels(snapshot, "b"));
            assertEquals("[[\"2000\",\"2\"]]", levels(snapshot, "a"));

            // An IOC buy of 0.5 at 2000 takes from the ask. The delta then shows 2 - 0.5 = 1.5
            // left there and no change to bids, and a trade frame follows the delta.
            rest.placeOrder(CREDS, BybitRestClientTest.limit(Category.spot, "ETHUSDT", Side.Buy, "0.5", "2000", Tif.IOC, null)).block();
            final MarketDataDelta delta = next(MarketDataDelta.class);
            assertEquals("[[\"2000\",\"1.5\"]]", levels(delta, "a"));
            assertEquals("[]", levels(delta, "b"));
            final MarketDataSnapshot trade = next(MarketDataSnapshot.class);
            assertEquals("publicTrade.ETHUSDT", trade.getTopic());
            assertEquals("2000", trade.getData().get(0).get("p").asText());
            assertEquals("0.5", trade.getData().get(0).get("v").asText());
            assertEquals("Buy", trade.getData().get(0).get("S").asText());

            market.cancel(market.account(Market.MAKER_KEY), bid.id);
            // Cancelling the maker's bid is pushed as its price level with quantity 0.
            assertEquals("[[\"1900\",\"0\"]]", levels(next(MarketDataDelta.class), "b"));
            // pings go every 200 ms; three missed pongs would reopen the session
            assertNull(opens.poll(1500, TimeUnit.MILLISECONDS));
            assertTrue(session.isOpen());
        } finally {
            session.dispose();
        }
    }

    @Test
    void privateStreamLogsInAndPushesTheAccountsChanges() throws InterruptedException {
        maker("ETHPERP", "SELL", "2000", "1");
        final WsSession<ByBitOutboundMessage> session = BybitStreamFactory.create(BybitStreamFactory.UNIT_TEST)
                .createPrivateStream(CREDS).connect(listener);
        try {
            assertNotNull(opens.poll(5, TimeUnit.SECONDS));
            session.send(ByBitOutboundMessage.subscribe("order", "execution", "position", "wallet"));
            for (int i = 0; i < 50 && !BybitStandIn.subscribed("wallet"); i++) {
                Thread.sleep(100);
            }
            rest.placeOrder(CREDS, BybitRestClientTest.limit(Category.linear, "ETHPERP", Side.Buy, "0.4", "2000", Tif.GTC, "p-1")).block();

            final BybitExecution exec = next(ExecutionUpdates.class).getData().get(0);
            assertEquals("p-1", exec.getOrderLinkId());
            assertEquals(2000.0, exec.getExecPrice());
            assertEquals(0.4, exec.getExecQty());
            assertFalse(exec.isMaker());
            final PositionUpdates position = next(PositionUpdates.class);
            assertEquals("0.4", position.getData().get(0).get("size").asText());
            assertEquals("Buy", position.getData().get(0).get("side").asText());
            final Map<String, Double> wallet = next(BalanceUpdates.class).getData().get(0).getCoin().stream()
                    .collect(Collectors.toMap(Asset::getCoin, Asset::getWalletBalance));
            final double initial = Market.INITIAL_BALANCE.doubleValue();
            // Buying 0.4 at 2000 adds 0.4 ETH and takes 0.4 × 2000 = 800 USDC from the starting
            // balance.
            assertEquals(Map.of("ETH", initial + 0.4, "USDC", initial - 800), new HashMap<>(wallet));
            final BybitOrder order = next(OrderUpdates.class).getData().get(0);
            assertEquals("p-1", order.getClOrdId());
            assertEquals(OrderStatus.Filled, order.getOrderStatus());
            assertEquals(0.4, order.getCumQty());
            assertEquals(2000.0, order.getLastOrAvgPx());
        } finally {
            session.dispose();
        }
    }

    @Test
    void framesDecodeByTypeThenTopicThenOp() {
        record Expected(Class<?> type, InboundMessage.MessageType messageType) {
        }
        final JacksonCodec codec = new JacksonCodec();
        // A shared acknowledgement prefix left open at op. Each entry below completes it with a
        // different op value.
        final String ack = "{\"success\":true,\"ret_msg\":\"\",\"conn_id\":\"1\",\"op\":";
        final Map<String, Expected> frames = Map.of(
                "{\"topic\":\"orderbook.1.X\",\"type\":\"delta\",\"ts\":1,\"data\":{}}", new Expected(MarketDataDelta.class, InboundMessage.MessageType.DATA),
                "{\"topic\":\"wallet\",\"id\":\"1\",\"creationTime\":1,\"data\":[]}", new Expected(BalanceUpdates.class, InboundMessage.MessageType.DATA),
                ack + "\"pong\"}", new Expected(PongMessage.class, InboundMessage.MessageType.PONG),
                ack + "\"ping\"}", new Expected(PongMessage.class, InboundMessage.MessageType.PONG),
                ack + "\"auth\"}", new Expected(LoggedOnConfirmation.class, InboundMessage.MessageType.AUTHORIZED),
                ack + "\"subscribe\"}", new Expected(SubscriptionAck.class, InboundMessage.MessageType.ACK),
                ack + "\"unsubscribe\"}", new Expected(UnsubscribeAck.class, InboundMessage.MessageType.UNSUBSCRIBED));
        frames.forEach((json, expected) -> {
            final BybitInboundContainer container = codec.fromJson(json, BybitInboundContainer.class);
            assertInstanceOf(expected.type(), container.getData(), json);
            assertEquals(expected.messageType(), container.getMessageType(), json);
        });
        // A failed auth reply still decodes as an acknowledgement, with its success flag carrying
        // the failure.
        assertFalse(codec.fromJson("{\"success\":false,\"op\":\"auth\"}", BybitInboundContainer.class).getData(AckMessage.class).isSuccess());

        // Outbound messages are also checked in encoded form. A subscribe lists its topics under
        // args, while a ping carries only its op.
        assertEquals("{\"op\":\"subscribe\",\"args\":[\"order\"]}", codec.toJson(ByBitOutboundMessage.subscribe("order")));
        assertEquals("{\"op\":\"ping\"}", codec.toJson(new ByBitOutboundMessage(OutboundMessage.MessageType.PING)));
    }
}
