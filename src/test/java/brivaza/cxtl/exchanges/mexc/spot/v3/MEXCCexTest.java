/*
 * MEXCCex's REST jobs against the MEXC stand-in, built through MEXCExchangeFactory.UNIT_TEST;
 * liquidity is rested through the stand-in's Market by its maker account.
 */
package brivaza.cxtl.exchanges.mexc.spot.v3;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import brivaza.cxtl.common.auth.Credentials;
import brivaza.cxtl.common.codec.JacksonCodec;
import brivaza.cxtl.common.exception.CxtlApiException;
import brivaza.cxtl.common.exception.ErrorCode;
import brivaza.cxtl.exchanges.a.specification.domain.AssetClass;
import brivaza.cxtl.exchanges.a.specification.domain.SimpleOrderStatus;
import brivaza.cxtl.exchanges.a.specification.domain.Trade;
import brivaza.cxtl.exchanges.mexc.spot.v3.domain.CancelRequest;
import brivaza.cxtl.exchanges.mexc.spot.v3.domain.Kline;
import brivaza.cxtl.exchanges.mexc.spot.v3.domain.KlineInterval;
import brivaza.cxtl.exchanges.mexc.spot.v3.domain.KlineRequest;
import brivaza.cxtl.exchanges.mexc.spot.v3.domain.NewOrderRequest;
import brivaza.cxtl.exchanges.mexc.spot.v3.domain.OrderBookSnapshot;
import brivaza.cxtl.exchanges.mexc.spot.v3.domain.OrderQueryRequest;
import brivaza.cxtl.exchanges.mexc.spot.v3.domain.OrderQueryResponse;
import brivaza.cxtl.exchanges.mexc.spot.v3.domain.SpotSymbol;
import brivaza.cxtl.exchanges.mexc.spot.v3.domain.WSListenKeyRequest;
import brivaza.cxtl.exchanges.mexc.spot.v3.domain.enums.OrderSide;
import brivaza.cxtl.exchanges.mexc.spot.v3.domain.enums.OrderType;

import java.math.BigDecimal;
import java.util.List;
import java.util.function.Supplier;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import reactor.core.publisher.Mono;
import stubs.Market;
import stubs.StandIn;

/**
 * Every request is stamped with the current time, every Mono is block()ed on the test thread, and
 * each test reads order and book state straight from market to check what the REST call did.
 */
class MEXCCexTest {
    /**
     * All orders, books and trades in these tests use this one symbol.
     */
    private static final String SYMBOL = "BTCUSDT";
    /**
     * The TEST_KEY account places every order through cex; its orders are looked up with
     * market.account(Market.TEST_KEY).
     */
    private static final Credentials CREDS = new Credentials(Market.TEST_KEY, Market.TEST_SECRET);
    private final Market market = StandIn.start().market("mexc");
    private final MEXCCex cex = new MEXCExchangeFactory(MEXCExchangeFactory.UNIT_TEST).buildCex();

    @BeforeEach
    void reset() {
        // Resets the market so books, orders and balances from an earlier test cannot leak in.
        market.reset();
    }

    private void rest(String side, String price, String qty) {
        // Liquidity comes from the MAKER_KEY account straight into market, not through the REST
        // client; the last two arguments are left null.
        market.place(market.account(Market.MAKER_KEY), SYMBOL, side, new BigDecimal(price), new BigDecimal(qty), null, null);
    }

    private static NewOrderRequest order(OrderSide side, OrderType type, String price, String qty, String clientId) {
        // A null price is passed on as null rather than parsed.
        return new NewOrderRequest().setSymbol(SYMBOL).setSide(side).setType(type).setQuantity(new BigDecimal(qty))
                .setPrice(price == null ? null : new BigDecimal(price)).setNewClientOrderId(clientId)
                .setTimestamp(System.currentTimeMillis());
    }

    private String place(OrderSide side, String price, String qty, String clientId) {
        // Always a LIMIT order; returns the order id from the placement reply.
        return cex.placeOrder(CREDS, order(side, OrderType.LIMIT, price, qty, clientId)).block().getOrderId();
    }

    private static OrderQueryRequest query() {
        // A bare query on SYMBOL. Callers add an orderId or an origClientOrderId; with neither, it
        // is used to list orders.
        return new OrderQueryRequest().setSymbol(SYMBOL).setTimestamp(System.currentTimeMillis());
    }

    private static CxtlApiException failure(Supplier<Mono<?>> call) {
        // block() runs inside assertThrows, so an error signalled by the Mono surfaces as the
        // thrown exception, which is returned so its codes can be checked.
        return assertThrows(CxtlApiException.class, () -> call.get().block());
    }

    @Test
    void orderBookSnapshotIsTheRestingBook() {
        // The two bids at 99 show as one level of 1 + 0.5 = 1.5; bids come highest first and asks
        // lowest first.
        rest("BUY", "99", "1");
        rest("BUY", "99", "0.5");
        rest("BUY", "98", "2");
        rest("SELL", "101", "1.5");
        rest("SELL", "103", "1");

        // A depth of 5 exceeds the two levels on each side, so the whole book comes back.
        final OrderBookSnapshot book = cex.getOrderBook(SYMBOL, 5).block();

        assertEquals(2, book.getBids().size());
        assertArrayEquals(new Double[] {99.0, 1.5}, book.getBids().get(0));
        assertArrayEquals(new Double[] {98.0, 2.0}, book.getBids().get(1));
        assertArrayEquals(new Double[] {101.0, 1.5}, book.getAsks().get(0));
        assertArrayEquals(new Double[] {103.0, 1.0}, book.getAsks().get(1));
        assertTrue(book.isSnapshot() && book.getUpdateId() > 0 && book.getTimestamp() > 0);
    }

    @Test
    void latestPublicTradesNewestFirstWithTakerSide() {
        // There are two fills: a taker buy of 0.5 against the 100 ask, then a taker sell of 0.25
        // into the 95 bid. The maker orders never meet each other, so there are exactly two
        // trades, and the later one at 95 comes first with side SELL.
        rest("SELL", "100", "2");
        place(OrderSide.BUY, "100", "0.5", null);
        rest("BUY", "95", "1");
        place(OrderSide.SELL, "95", "0.25", null);

        final List<? extends Trade> trades = cex.getLatestPublicTrades(AssetClass.SPOT, SYMBOL).block();

        assertEquals(2, trades.size());
        assertEquals(List.of(95.0, 0.25, "SELL"), List.of(trades.get(0).getPrice(), trades.get(0).getQuantity(), trades.get(0).getSide()));
        assertEquals(List.of(100.0, 0.5, "BUY"), List.of(trades.get(1).getPrice(), trades.get(1).getQuantity(), trades.get(1).getSide()));
    }

    @Test
    void tickersAreTheListedInstruments() {
        final List<SpotSymbol> symbols = cex.getTickers().block().get(AssetClass.SPOT);

        // The listed symbols must match the market's instruments one for one and in the same
        // order, compared as symbol/base/quote strings.
        assertEquals(market.instruments().stream().map(i -> i.symbol() + "/" + i.base() + "/" + i.quote()).toList(),
                symbols.stream().map(s -> s.getSymbol() + "/" + s.getBaseAsset() + "/" + s.getQuoteAsset()).toList());
        assertTrue(symbols.get(0).isSpotTradingAllowed());
    }

    @Test
    void candlesAreMadeFromTrades() {
        // The buy of 0.5 takes half of the 100 ask. The buy of 1.5 at 102 first takes the other
        // 0.5 at 100, then 1 at 102. The sell of 0.25 hits the 99 bid. That gives open 100, high
        // 102, low 99, close 99 and volume 0.5 + 0.5 + 1 + 0.25 = 2.25.
        final long from = System.currentTimeMillis();
        rest("SELL", "100", "1");
        rest("SELL", "102", "1");
        place(OrderSide.BUY, "100", "0.5", null);
        place(OrderSide.BUY, "102", "1.5", null);
        rest("BUY", "99", "1");
        place(OrderSide.SELL, "99", "0.25", null);

        // A one-month interval puts all these trades in a single candle; the window runs from
        // before the first order to one millisecond past the query.
        final List<Kline> candles = cex.getOlhcv(new KlineRequest().setSymbol(SYMBOL).setInterval(KlineInterval.ONE_MONTH)
                .setStartTime(from).setEndTime(System.currentTimeMillis() + 1).setLimit(10)).block();

        assertEquals(1, candles.size());
        final Kline c = candles.get(0);
        assertEquals(List.of(100.0, 102.0, 99.0, 99.0, 2.25), List.of(c.getOpen(), c.getHigh(), c.getLow(), c.getClose(), c.getVolume()));
        // The candle start lies on a multiple of the interval length.
        assertEquals(0, c.getStartMs() % KlineInterval.ONE_MONTH.getMillis());
    }

    @Test
    void placedOrderTradesAgainstTheBook() {
        rest("SELL", "100", "1");

        // Buying 0.4 at 101 against 1 resting at 100 fills at the book price of 100. It leaves 1 −
        // 0.4 = 0.6 on the ask side, which levels reads with false.
        final String orderId = place(OrderSide.BUY, "101", "0.4", "buy-1");

        final Market.Order placed = market.order(market.account(Market.TEST_KEY), orderId);
        assertEquals(List.of("buy-1", Market.Status.FILLED, 0.4, 100.0),
                List.of(placed.clientId, placed.status, placed.filled.doubleValue(), placed.avgPrice().doubleValue()));
        // compareTo is used rather than equals, so a value such as 0.60 with another scale still
        // matches.
        assertEquals(0, new BigDecimal("0.6").compareTo(market.levels(SYMBOL, false, 1).get(0).quantity()));
    }

    @Test
    void cancelledOrderLeavesTheBookAndCannotBeCancelledTwice() {
        // A bid at 90 on an empty book rests untouched until cancelled.
        final String orderId = place(OrderSide.BUY, "90", "1", null);
        final CancelRequest cancel = new CancelRequest().setSymbol(SYMBOL).setOrderId(orderId)
                .setTimestamp(System.currentTimeMillis());

        assertEquals(orderId, cex.cancelOrder(CREDS, cancel).block().getOrderId());

        assertEquals(Market.Status.CANCELED, market.order(market.account(Market.TEST_KEY), orderId).status);
        // levels with true reads the bid side, now empty.
        assertTrue(market.levels(SYMBOL, true, 1).isEmpty());
        // The same request object is reused with a new timestamp; the second cancel must fail as
        // an unknown order with exchange code -2011.
        final CxtlApiException twice = failure(() -> cex.cancelOrder(CREDS, cancel.setTimestamp(System.currentTimeMillis())));
        assertEquals(ErrorCode.UNKNOWN_ORDER, twice.getErrorCode());
        assertEquals("-2011", twice.getExchangeErrorCode());
    }

    @Test
    void ordersAreQueriedOneByOneAllAndOpen() {
        rest("SELL", "100", "1");
        // The client id holds a space and a slash; the filled order takes 0.5 of the 100 ask.
        final String resting = place(OrderSide.BUY, "90", "1", "rest ing/1");
        final String filled = place(OrderSide.BUY, "100", "0.5", "filled-1");

        final OrderQueryResponse one = cex.getOrder(CREDS, query().setOrderId(filled)).block();
        // The filled order shows 0.5 done at 100, CLOSED in the simplified status while the raw
        // status reads FILLED.
        assertEquals(List.of("filled-1", 0.5, 100.0, SimpleOrderStatus.CLOSED, "FILLED"),
                List.of(one.getClOrdId(), one.getCumQty(), one.getLastOrAvgPx(), one.getSimpleStatus(), one.getStatus()));
        // A client id that needs URL encoding is signed and read back as sent.
        final OrderQueryResponse byClientId = cex.getOrder(CREDS, query().setOrigClientOrderId("rest ing/1")).block();
        assertEquals(List.of(resting, SimpleOrderStatus.OPEN), List.of(byClientId.getOrderId(), byClientId.getSimpleStatus()));
        // An order with no fill has no last or average price.
        assertNull(byClientId.getLastOrAvgPx());

        // Listing all orders gives the filled one before the resting one, although the resting one
        // was placed first; only the resting order is still open.
        assertEquals(List.of(filled, resting), cex.getOrders(CREDS, query()).block().stream().map(OrderQueryResponse::getOrderId).toList());
        assertEquals(List.of(resting), cex.getOpenOrders(CREDS, System.currentTimeMillis(), SYMBOL).block().stream()
                .map(OrderQueryResponse::getOrderId).toList());
    }

    @Test
    void listenKeyIsCreatedAndRefreshed() {
        // Refreshing returns the same key; a key altered by one extra character is refused with
        // code 401.
        final String key = cex.createListenKey(CREDS, System.currentTimeMillis()).block().getListenKey();

        assertEquals(key, cex.refreshListenKey(CREDS, new WSListenKeyRequest().setListenKey(key)
                .setTimestamp(System.currentTimeMillis())).block().getListenKey());
        final CxtlApiException unknown = failure(() -> cex.refreshListenKey(CREDS,
                new WSListenKeyRequest().setListenKey(key + "0").setTimestamp(System.currentTimeMillis())));
        assertEquals("401", unknown.getExchangeErrorCode());
    }

    @Test
    void badSignatureAndUnknownOrderAreApiErrors() {
        final Credentials wrongSecret = new Credentials(Market.TEST_KEY, "not-the-secret");
        // A wrong secret fails with UNKNOWN_ERROR and exchange code 401, and no order reaches the
        // account.
        final CxtlApiException badSignature = failure(() -> cex.placeOrder(wrongSecret, order(OrderSide.BUY, OrderType.LIMIT, "90", "1", null)));
        assertEquals(List.of(ErrorCode.UNKNOWN_ERROR, "401"), List.of(badSignature.getErrorCode(), badSignature.getExchangeErrorCode()));
        assertTrue(market.orders(market.account(Market.TEST_KEY), null).isEmpty());

        // An order id the account never used maps to UNKNOWN_ORDER with -2011, the same pair as
        // the second cancel.
        final CxtlApiException unknownOrder = failure(() -> cex.getOrder(CREDS, query().setOrderId("424242")));
        assertEquals(List.of(ErrorCode.UNKNOWN_ORDER, "-2011"), List.of(unknownOrder.getErrorCode(), unknownOrder.getExchangeErrorCode()));
    }

    @Test
    void rejectionsMapToTheirErrorCodes() {
        rest("SELL", "100", "1");
        // A LIMIT_MAKER buy at 100 would trade with the 100 ask, so it gives BAD_PX. Buying
        // 1,000,000 at 90 needs 90,000,000 of quote and gives INSUFFICIENT_BALANCE. A price of 0
        // is expected as INVALID_QTY. An unlisted symbol gives INVALID_SYMBOL for both the book
        // and the trades.
        assertEquals(ErrorCode.BAD_PX, failure(() -> cex.placeOrder(CREDS, order(OrderSide.BUY, OrderType.LIMIT_MAKER, "100", "1", null))).getErrorCode());
        assertEquals(ErrorCode.INSUFFICIENT_BALANCE, failure(() -> cex.placeOrder(CREDS, order(OrderSide.BUY, OrderType.LIMIT, "90", "1000000", null))).getErrorCode());
        assertEquals(ErrorCode.INVALID_QTY, failure(() -> cex.placeOrder(CREDS, order(OrderSide.BUY, OrderType.LIMIT, "0", "1", null))).getErrorCode());
        assertEquals(ErrorCode.INVALID_SYMBOL, failure(() -> cex.getOrderBook("NOPEUSDT", 5)).getErrorCode());
        assertEquals(ErrorCode.INVALID_SYMBOL, failure(() -> cex.getLatestPublicTrades(AssetClass.SPOT, "NOPEUSDT")).getErrorCode());
    }

    @Test
    void klineRowsTolerateExtraColumns() {
        // The row has eight columns. The first six map to start, open, high, low, close and
        // volume, numeric strings become doubles, and the extra two columns are skipped without
        // error.
        final Kline k = new JacksonCodec().fromJsonArray("[[60000,\"1\",\"3\",\"0.5\",\"2\",\"10\",119999,\"15\"]]", Kline.class).get(0);
        assertEquals(List.of(60000L, 1.0, 3.0, 0.5, 2.0, 10.0), List.of(k.getStartMs(), k.getOpen(), k.getHigh(), k.getLow(), k.getClose(), k.getVolume()));
    }
}
