/*
 * MEXCStreamFactory's public and private streams against the MEXC stand-in's websocket, and the
 * control replies as the deserializer reads them.
 */
package brivaza.cxtl.exchanges.mexc.spot.v3;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import brivaza.cxtl.common.auth.Credentials;
import brivaza.cxtl.common.codec.JacksonCodec;
import brivaza.cxtl.common.stream.core.TyrusWebsocketConnection;
import brivaza.cxtl.common.stream.core.WebsocketConnection;
import brivaza.cxtl.common.stream.core.WebsocketListener;
import brivaza.cxtl.common.stream.core.WsSession;
import brivaza.cxtl.common.stream.managed.InboundMessage;
import brivaza.cxtl.exchanges.mexc.spot.v3.domain.AccountDeal;
import brivaza.cxtl.exchanges.mexc.spot.v3.domain.AccountUpdate;
import brivaza.cxtl.exchanges.mexc.spot.v3.domain.EitherSubscribeOrUnsubscribe;
import brivaza.cxtl.exchanges.mexc.spot.v3.domain.MEXCOrderBook;
import brivaza.cxtl.exchanges.mexc.spot.v3.domain.MiniTicker;
import brivaza.cxtl.exchanges.mexc.spot.v3.domain.NewOrderRequest;
import brivaza.cxtl.exchanges.mexc.spot.v3.domain.OrderUpdate;
import brivaza.cxtl.exchanges.mexc.spot.v3.domain.Pong;
import brivaza.cxtl.exchanges.mexc.spot.v3.domain.Ticker;
import brivaza.cxtl.exchanges.mexc.spot.v3.domain.enums.ChangedType;
import brivaza.cxtl.exchanges.mexc.spot.v3.domain.enums.OrderSide;
import brivaza.cxtl.exchanges.mexc.spot.v3.domain.enums.OrderType;
import brivaza.cxtl.exchanges.mexc.spot.v3.domain.enums.TradeType;
import brivaza.cxtl.exchanges.mexc.spot.v3.domain.enums.WSMethod;

import java.math.BigDecimal;
import java.net.URI;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import stubs.Market;
import stubs.StandIn;

/**
 * Messages from a session reach received as decoded payloads through the listener, and next()
 * takes them out by class. The order of next() calls therefore matters, since anything passed over
 * is dropped.
 */
class MEXCStreamTest {
    /**
     * The local websocket endpoint used by both the factory-made streams and the raw connection.
     */
    private static final URI WS = URI.create("ws://localhost:8088/mexc/ws");
    private static final Credentials CREDS = new Credentials(Market.TEST_KEY, Market.TEST_SECRET);
    private final Market market = StandIn.start().market("mexc");
    private final MEXCCex cex = new MEXCExchangeFactory(MEXCExchangeFactory.UNIT_TEST).buildCex();
    /**
     * Per-test queue fed by whichever listener the test connected; it holds payload objects, not
     * the containers.
     */
    private final BlockingQueue<Object> received = new LinkedBlockingQueue<>();

    @BeforeEach
    void reset() {
        market.reset();
    }

    private void rest(String symbol, String side, String price, String qty) {
        // Resting orders come from the MAKER_KEY account, placed straight into market.
        market.place(market.account(Market.MAKER_KEY), symbol, side, new BigDecimal(price), new BigDecimal(qty), null, null);
    }

    private static MEXCOutboundMessage subscribe(String... channels) {
        // One SUBSCRIPTION message may name several channels.
        return new MEXCOutboundMessage().setMethod(WSMethod.SUBSCRIPTION).setParams(List.of(channels));
    }

    /**
     * The listener enqueues message.getData(), the decoded payload, so next() can match on domain
     * classes.
     */
    private WsSession<MEXCOutboundMessage> open(WebsocketConnection<MEXCOutboundMessage, MEXCInboundContainer> stream) {
        return stream.connect(new WebsocketListener<>() {
            @Override
            public String id() {
                return "mexc-test";
            }

            @Override
            public void processMessage(MEXCInboundContainer message) {
                received.add(message.getData());
            }
        });
    }

    /** The next message of this type that passes the test, waiting at most 5 s. */
    private <T> T next(Class<T> type, Predicate<T> test) throws InterruptedException {
        // One 5 s deadline covers the whole search. Each poll waits only the time left and returns
        // null once it is spent, which ends the loop. Messages of another type, or failing the
        // test, are removed and lost.
        final long end = System.currentTimeMillis() + 5000;
        for (Object m; (m = received.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS)) != null; ) {
            if (type.isInstance(m) && test.test(type.cast(m))) {
                return type.cast(m);
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " within 5 s");
    }

    @Test
    void publicStreamCarriesDepthBookTickerAndMiniTicker() throws Exception {
        // Before connecting, the book has bids of 2 at 1999 and 1 at 1998 and an ask of 3 at 2001.
        // The TEST_KEY buy of 0.5 at 2001 then leaves 2.5 on the ask and makes one trade: 0.5 at
        // 2001, which is 2001 × 0.5 = 1000.5 in quote volume.
        rest("ETHUSDT", "BUY", "1999", "2");
        rest("ETHUSDT", "BUY", "1998", "1");
        rest("ETHUSDT", "SELL", "2001", "3");
        market.place(market.account(Market.TEST_KEY), "ETHUSDT", "BUY", new BigDecimal("2001"), new BigDecimal("0.5"), null, null);
        // The stream connects after the book is built, so the first depth, book ticker and mini
        // ticker all reflect it.
        final WsSession<MEXCOutboundMessage> session = open(new MEXCStreamFactory(WS).createPublicStream());
        try {
            // One message asks for depth limited to 5 levels, the top of book, and the mini ticker
            // with a time-zone suffix.
            session.send(subscribe("spot@public.limit.depth.v3.api@ETHUSDT@5", "spot@public.bookTicker.v3.api@ETHUSDT",
                    "spot@public.miniTicker.v3.api@ETHUSDT@UTC+8"));

            final MEXCOrderBook depth = next(MEXCOrderBook.class, b -> true);
            assertEquals(List.of("1999/2", "1998/1"), depth.getDepthData().getBids().stream().map(l -> l.getPrice() + "/" + l.getQuantity()).toList());
            assertEquals(List.of("2001/2.5"), depth.getDepthData().getAsks().stream().map(l -> l.getPrice() + "/" + l.getQuantity()).toList());
            assertEquals("ETHUSDT", depth.getSymbol());
            final Ticker.TickerData top = next(Ticker.class, t -> true).getTickerData();
            assertEquals(List.of("1999", "2", "2001", "2.5"), List.of(top.getBestBidPrice(), top.getBestBidQty(), top.getBestAskPrice(), top.getBestAskQty()));
            final MiniTicker.MiniTickerData mini = next(MiniTicker.class, t -> true).getData();
            assertEquals(List.of("2001", "0.5", "1000.5"), List.of(mini.getDealPrice(), mini.getVolume24h(), mini.getQuoteVolume24h()));
        } finally {
            // dispose in finally closes the socket even when an assertion fails.
            session.dispose();
        }
    }

    private static List<String> levels(List<MEXCOrderBook.Level> levels) {
        // Formats each level as price/quantity, for example 1998/4, so lists compare as strings.
        return levels.stream().map(l -> l.getPrice() + "/" + l.getQuantity()).toList();
    }

    @Test
    void increaseDepthCarriesTheChangedLevels() throws Exception {
        rest("ETHUSDT", "BUY", "1999", "2");
        rest("ETHUSDT", "SELL", "2001", "3");
        final WsSession<MEXCOutboundMessage> session = open(new MEXCStreamFactory(WS).createPublicStream());
        try {
            session.send(subscribe("spot@public.increase.depth.v3.api@ETHUSDT", "spot@public.bookTicker.v3.api@ETHUSDT"));
            next(Ticker.class, t -> true); // the subscription has been taken

            // The increase-depth channel carries only levels that change: a new bid of 4 at 1998
            // yields an update with that one bid and no asks.
            rest("ETHUSDT", "BUY", "1998", "4");
            final MEXCOrderBook added = next(MEXCOrderBook.class, b -> true);
            assertEquals(List.of(List.of("1998/4"), List.of()), List.of(levels(added.getDepthData().getBids()), levels(added.getDepthData().getAsks())));
            // Selling 2 at 1999 takes the whole 1999 bid, so that level is reported with quantity
            // 0. The update names the increase-depth channel as its topic and has a higher
            // sequence number than the one before.
            market.place(market.account(Market.TEST_KEY), "ETHUSDT", "SELL", new BigDecimal("1999"), new BigDecimal("2"), null, null);
            final MEXCOrderBook taken = next(MEXCOrderBook.class, b -> true);
            assertEquals(List.of("1999/0"), levels(taken.getDepthData().getBids()));
            assertEquals(List.of("spot@public.increase.depth.v3.api@ETHUSDT", "ETHUSDT"), List.of(taken.getTopic(), taken.getSymbol()));
            assertTrue(taken.getSeqNo() > added.getSeqNo());
        } finally {
            session.dispose();
        }
    }

    @Test
    void privateStreamCarriesOwnOrderAndDeal() throws Exception {
        // The factory is given cex and builds the private stream from the credentials and a
        // timestamp.
        final MEXCStreamFactory factory = new MEXCStreamFactory(WS).cex(cex);
        final WsSession<MEXCOutboundMessage> session = open(factory.createPrivateStream(CREDS, System.currentTimeMillis()));
        try {
            // The public bookTicker channel is added so that its first Ticker can show the
            // subscription went through.
            session.send(subscribe("spot@private.orders.v3.api", "spot@private.deals.v3.api", "spot@private.account.v3.api",
                    "spot@public.bookTicker.v3.api@MXUSDT"));
            next(Ticker.class, t -> true); // the subscription has been taken

            // A buy of 4 at 2.9 rests on an empty book; its first order update carries the client
            // id mx-1, with price and quantity as strings.
            final String orderId = cex.placeOrder(CREDS, new NewOrderRequest().setSymbol("MXUSDT").setSide(OrderSide.BUY)
                    .setType(OrderType.LIMIT).setPrice(new BigDecimal("2.9")).setQuantity(new BigDecimal("4"))
                    .setNewClientOrderId("mx-1").setTimestamp(System.currentTimeMillis())).block().getOrderId();
            final OrderUpdate.OrderInfo placed = next(OrderUpdate.class, u -> true).getOrderInfo();
            assertEquals(List.of(orderId, "mx-1", TradeType.BUY, 1, "2.9", "4"), List.of(placed.getOrderId(),
                    placed.getClientOrderId(), placed.getTradeType(), placed.getStatus(), placed.getPrice(), placed.getQuantity()));

            // The maker sell of 4 at 2.8 crosses the resting 2.9 bid and fills it whole at 2.9.
            // The deal is 2.9 × 4 = 11.6 with our order as maker; MX free balance rises by 4 to
            // 1,000,004, and USDT falls by 11.6 to 999,988.4.
            rest("MXUSDT", "SELL", "2.8", "4");
            final OrderUpdate.OrderInfo filled = next(OrderUpdate.class, u -> true).getOrderInfo();
            assertEquals(List.of(orderId, 2, "4", "2.9"), List.of(filled.getOrderId(), filled.getStatus(), filled.getCumulativeQuantity(), filled.getAvgPrice()));
            final AccountDeal.DealInfo deal = next(AccountDeal.class, d -> true).getDealsInfo();
            assertEquals(List.of(orderId, TradeType.BUY, 1, "2.9", "4", "11.6"), List.of(deal.getOrderId(), deal.getTradeType(),
                    deal.getIsMaker(), deal.getPrice(), deal.getQuantity(), deal.getDealsAmount()));
            final AccountUpdate.AccountUpdateInfo mx = next(AccountUpdate.class, u -> true).getAccountUpdates();
            assertEquals(List.of("MX", "1000004", "4", ChangedType.DEAL), List.of(mx.getAsset(), mx.getFreeBalance(), mx.getFreeChangedAmount(), mx.getChangedType()));
            // The USDT update is expected after the MX one.
            final AccountUpdate.AccountUpdateInfo usdt = next(AccountUpdate.class, u -> true).getAccountUpdates();
            assertEquals(List.of("USDT", "999988.4", "-11.6"), List.of(usdt.getAsset(), usdt.getFreeBalance(), usdt.getFreeChangedAmount()));
        } finally {
            session.dispose();
        }
    }

    /** The control replies, read as the session reads them: PONG, an acknowledgement, an error. */
    @Test
    void controlRepliesAreReadAsPongAckAndError() throws Exception {
        // A plain string connection is decoded by hand into the same container class the session
        // uses, so the raw control replies can be checked.
        final JacksonCodec codec = new JacksonCodec();
        final WsSession<String> raw = new TyrusWebsocketConnection(WS, null, null).connect(new WebsocketListener<>() {
            @Override
            public String id() {
                return "mexc-raw";
            }

            @Override
            public void processMessage(String message) {
                received.add(codec.fromJson(message, MEXCInboundContainer.class).getData());
            }
        });
        try {
            // Sends the factory's PING and expects a Pong typed PONG.
            raw.send(codec.toJson(MEXCStreamFactory.PING));
            assertEquals(InboundMessage.MessageType.PONG, next(Pong.class, p -> true).getMessageType());
            // On this connection the private orders channel is refused with an ERROR reply.
            raw.send(codec.toJson(subscribe("spot@private.orders.v3.api")));
            final EitherSubscribeOrUnsubscribe refused = next(EitherSubscribeOrUnsubscribe.class, e -> true);
            assertEquals(InboundMessage.MessageType.ERROR, refused.getMessageType());
            // A public channel is acknowledged with ACK, with msg echoing the channel, and then
            // starts delivering MXUSDT tickers.
            raw.send(codec.toJson(subscribe("spot@public.bookTicker.v3.api@MXUSDT")));
            final EitherSubscribeOrUnsubscribe ack = next(EitherSubscribeOrUnsubscribe.class, e -> true);
            assertEquals(List.of(InboundMessage.MessageType.ACK, "spot@public.bookTicker.v3.api@MXUSDT"), List.of(ack.getMessageType(), ack.getMsg()));
            assertNotNull(next(Ticker.class, t -> "MXUSDT".equals(t.getSymbol())));
        } finally {
            // Closes the raw connection even when an assertion fails.
            raw.close();
        }
    }
}
