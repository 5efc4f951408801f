/*
 * Runs BinanceCex against the market from StandIn for the Binance slug. Each test seeds resting
 * maker orders straight into that market, then drives the client's order, query, ticker, trade,
 * book and listen-key calls. Each call returns a Mono that the test blocks on, so every assertion
 * sees a finished reply. The tests check both the returned domain objects and the market's own
 * records. Asset class routing runs through all of it: PERP requests go to one API, while
 * PERP_INVERSE and FUTURE requests go to the other, and orders on one side stay out of the other
 * side's lists.
 */
package brivaza.cxtl.exchanges.binance.lib;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import brivaza.cxtl.common.EnvironmentType;
import brivaza.cxtl.common.auth.Credentials;
import brivaza.cxtl.common.exception.CxtlApiException;
import brivaza.cxtl.common.exception.ErrorCode;
import brivaza.cxtl.common.http.LogFileMetricsLogger;
import brivaza.cxtl.exchanges.a.specification.domain.AckStatus;
import brivaza.cxtl.exchanges.a.specification.domain.AssetClass;
import brivaza.cxtl.exchanges.a.specification.domain.Order;
import brivaza.cxtl.exchanges.a.specification.domain.SimpleOrderStatus;
import brivaza.cxtl.exchanges.a.specification.domain.Trade;
import brivaza.cxtl.exchanges.binance.fapi.domain.ExchangeInfo;
import brivaza.cxtl.exchanges.binance.fapi.domain.FutureOrder;
import brivaza.cxtl.exchanges.binance.fapi.domain.OrderQuery;
import brivaza.cxtl.exchanges.binance.fapi.domain.OrderRequest;
import brivaza.cxtl.exchanges.binance.fapi.domain.PerpInverseOrder;
import brivaza.cxtl.exchanges.binance.fapi.domain.PerpOrder;
import brivaza.cxtl.exchanges.binance.fapi.domain.enums.OrderType;
import brivaza.cxtl.exchanges.binance.fapi.domain.enums.Side;
import brivaza.cxtl.exchanges.binance.fapi.domain.enums.TimeInForce;
import brivaza.cxtl.exchanges.binance.fapi.domain.stream.OrderBookSnapshot;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import reactor.core.publisher.Mono;
import stubs.Market;
import stubs.StandIn;
import stubs.binance.BinanceStandIn;

class BinanceCexTest {
    /**
     * BTC is the linear perpetual that PERP orders use; INVERSE and DATED are placed with
     * PERP_INVERSE and FUTURE, and LINEAR_DATED appears only in the ticker listing, where it also
     * falls under FUTURE.
     */
    private static final String BTC = "BTCUSDT";
    private static final String INVERSE = "BTCUSD_PERP";
    private static final String DATED = "BTCUSD_261225";
    private static final String LINEAR_DATED = "BTCUSDT_261225";
    /**
     * Orders placed through the client belong to TEST_KEY, while maker orders use MAKER_KEY, so
     * the test's orders always have a counterparty from a different account.
     */
    private static final Credentials CREDS = new Credentials(Market.TEST_KEY, Market.TEST_SECRET);

    /**
     * Field initialisers run for every test instance, so the market handle and the client are
     * rebuilt per test, and the exact book and order-set assertions rely on reset below clearing
     * what earlier tests left.
     */
    private final Market market = StandIn.start().market(BinanceStandIn.SLUG);
    private final BinanceCex cex = new BinanceExchangeFactory(BinanceExchangeFactory.UNIT_TEST,
            BinanceExchangeFactory.UNIT_TEST).buildCex();

    @BeforeEach
    void reset() {
        market.reset();
    }

    /**
     * Puts a GTC limit order for the maker account directly into the market, bypassing the client,
     * so the test's own orders have something to trade against.
     */
    private void maker(String symbol, String side, String price, String qty) {
        market.place(market.account(Market.MAKER_KEY), symbol, side, new BigDecimal(price), new BigDecimal(qty), null, "GTC");
    }

    /**
     * Builds a GTC LIMIT request; tests pass a null clientId when they identify the order only by
     * the exchange id.
     */
    private static OrderRequest limit(AssetClass assetClass, String symbol, Side side, String price, String qty, String clientId) {
        return OrderRequest.builder().assetClass(assetClass).symbol(symbol).side(side).type(OrderType.LIMIT)
                .timeInForce(TimeInForce.GTC).price(new BigDecimal(price)).quantity(new BigDecimal(qty))
                .newClientOrderId(clientId).build();
    }

    /**
     * Either id may be null: both null lists a symbol's open orders, an orderId alone narrows the
     * list to that one order, and a clientId alone looks an order up by client id.
     */
    private static OrderQuery query(AssetClass assetClass, String symbol, Long orderId, String clientId) {
        return OrderQuery.builder().assetClass(assetClass).symbol(symbol).orderId(orderId).origClientOrderId(clientId).build();
    }

    private Order place(OrderRequest request) {
        return cex.placeOrder(CREDS, request).block();
    }

    @Test
    void placeOrderFillsOnFapiAndRestsOnDapiByAssetClass() {
        // The maker sells 2 at 100, so the buy of 1.5 at a limit of 101 fills at once and leaves
        // 0.5 on the book for the market order below.
        maker(BTC, "SELL", "100", "2");
        final Order filled = place(limit(AssetClass.PERP, BTC, Side.BUY, "101", "1.5", "p1"));
        assertInstanceOf(PerpOrder.class, filled);
        assertEquals("p1", filled.getClOrdId());
        assertEquals(BTC, filled.getSymbol());
        assertEquals(1.5, filled.getCumQty());
        // The fill price is the resting maker's 100, not the taker's limit of 101.
        assertEquals(100.0, filled.getLastOrAvgPx());
        assertEquals(SimpleOrderStatus.CLOSED, filled.getSimpleStatus());
        assertEquals(AckStatus.SUCCESS, ((PerpOrder) filled).getAckStatus());

        // a market order takes the 0.5 left at 100; the rest expires
        final Order market = place(OrderRequest.builder().assetClass(AssetClass.PERP).symbol(BTC).side(Side.BUY)
                .type(OrderType.MARKET).quantity(new BigDecimal("2")).build());
        assertEquals(0.5, market.getCumQty());
        assertEquals(SimpleOrderStatus.CLOSED, market.getSimpleStatus());

        // Nothing rests on the other API's books, so this inverse sell and the dated buy below
        // both stay OPEN with nothing filled.
        final Order inverse = place(limit(AssetClass.PERP_INVERSE, INVERSE, Side.SELL, "30000", "3", "p2"));
        assertInstanceOf(PerpInverseOrder.class, inverse);
        assertEquals(SimpleOrderStatus.OPEN, inverse.getSimpleStatus());
        assertEquals(0.0, inverse.getCumQty());
        final Order dated = place(limit(AssetClass.FUTURE, DATED, Side.BUY, "29000", "1", null));
        assertInstanceOf(FutureOrder.class, dated);
        // Both PERP orders ended CLOSED, so the test account's open orders in the market are
        // exactly the two orders routed by PERP_INVERSE and FUTURE.
        assertEquals(Set.of(inverse.getOrderId(), dated.getOrderId()), this.market.openOrders(
                this.market.account(Market.TEST_KEY), null).stream().map(o -> o.id).collect(Collectors.toSet()));
    }

    @Test
    void cancelOrderTakesItOffTheBook() {
        // The buy at 95 meets no seller and rests; cancelOrder takes the exchange id as a long, so
        // the string id is parsed back.
        final Order placed = place(limit(AssetClass.PERP, BTC, Side.BUY, "95", "1", "c1"));
        final PerpOrder cancelled = (PerpOrder) cex.cancelOrder(CREDS,
                query(AssetClass.PERP, BTC, Long.parseLong(placed.getOrderId()), null)).block();
        assertEquals(placed.getOrderId(), cancelled.getOrderId());
        assertEquals(AckStatus.SUCCESS, cancelled.getAckStatus());
        assertEquals(SimpleOrderStatus.CLOSED, cancelled.getSimpleStatus());
        // The market's level listing for BTC is empty, which shows the order left the book rather
        // than only being reported closed.
        assertTrue(market.levels(BTC, true, 5).isEmpty());
    }

    @Test
    void getOrderReadsAPartialFillAndSignsEachSendAfresh() {
        // Buy 2 at 99, then a maker sells 0.5 at 99, which leaves a partial fill of 0.5 at 99 on
        // an order that is still open.
        final Order placed = place(limit(AssetClass.PERP, BTC, Side.BUY, "99", "2", "q1"));
        maker(BTC, "SELL", "99", "0.5");
        // Looks the order up by client id alone, with orderId null.
        final OrderQuery query = query(AssetClass.PERP, BTC, null, "q1");
        for (int i = 0; i < 2; i++) { // the same request object sent twice: stamped and signed per send
            final Order order = cex.getOrder(CREDS, query).block();
            assertEquals(placed.getOrderId(), order.getOrderId());
            assertEquals(0.5, order.getCumQty());
            assertEquals(99.0, order.getLastOrAvgPx());
            assertEquals(SimpleOrderStatus.OPEN, order.getSimpleStatus());
        }
    }

    @Test
    void getOrdersListsTheOpenOrdersOfTheSymbol() {
        // The maker's 1 at 100 is taken by the third order, so that order closes, the orders at 90
        // and 110 rest, and the fourth order goes to the other API.
        maker(BTC, "SELL", "100", "1");
        final Order a = place(limit(AssetClass.PERP, BTC, Side.BUY, "90", "1", null));
        final Order b = place(limit(AssetClass.PERP, BTC, Side.SELL, "110", "2", null));
        place(limit(AssetClass.PERP, BTC, Side.BUY, "100", "1", null)); // filled
        place(limit(AssetClass.PERP_INVERSE, INVERSE, Side.BUY, "20000", "1", null)); // on dapi
        // Only a and b come back: the filled order is closed and the inverse order is on the other
        // API.
        final List<? extends Order> open = cex.getOrders(CREDS, query(AssetClass.PERP, BTC, null, null)).block();
        assertEquals(Set.of(a.getOrderId(), b.getOrderId()), open.stream().map(Order::getOrderId).collect(Collectors.toSet()));
        final List<? extends Order> one = cex.getOrders(CREDS,
                query(AssetClass.PERP, BTC, Long.parseLong(b.getOrderId()), null)).block();
        assertEquals(List.of(b.getOrderId()), one.stream().map(Order::getOrderId).toList());
    }

    @Test
    void tickersAreSplitByAssetClassWithTheDatedOfBothApis() {
        // Map.of equality also proves that no other key exists, SPOT included, and that each class
        // holds exactly these symbols.
        final Map<AssetClass, List<ExchangeInfo.Symbol>> tickers = cex.getTickers().block();
        assertEquals(Map.of(AssetClass.PERP, Set.of("BTCUSDT", "ETHUSDT"), AssetClass.PERP_INVERSE, Set.of(INVERSE),
                AssetClass.FUTURE, Set.of(DATED, LINEAR_DATED)), tickers.entrySet().stream().collect(Collectors.toMap(Map.Entry::getKey,
                e -> e.getValue().stream().map(ExchangeInfo.Symbol::getSymbol).collect(Collectors.toSet()))));
        // The inverse contract reports USD as its quote asset, not USDT.
        final ExchangeInfo.Symbol inverse = tickers.get(AssetClass.PERP_INVERSE).get(0);
        assertEquals(List.of("BTC", "USD"), List.of(inverse.getBaseAsset(), inverse.getQuoteAsset()));
    }

    @Test
    void latestPublicTradesComeFromMatching() {
        // The book starts with asks of 1 at 100 and 1 at 101 and a bid of 1 at 95.
        maker(BTC, "SELL", "100", "1");
        maker(BTC, "SELL", "101", "1");
        maker(BTC, "BUY", "95", "1");
        // Buying 1.5 at a limit of 101 takes 1 at 100 and then 0.5 at 101; the sell of 0.2 then
        // hits the bid at 95.
        place(limit(AssetClass.PERP, BTC, Side.BUY, "101", "1.5", null));
        place(limit(AssetClass.PERP, BTC, Side.SELL, "95", "0.2", null));
        final List<? extends Trade> trades = cex.getLatestPublicTrades(AssetClass.PERP, BTC).block();
        // Trades come oldest first, at the makers' prices, and each side is the taker's side.
        assertEquals(List.of(100.0, 101.0, 95.0), trades.stream().map(Trade::getPrice).toList());
        assertEquals(List.of(1.0, 0.5, 0.2), trades.stream().map(Trade::getQuantity).toList());
        assertEquals(List.of("BUY", "BUY", "SELL"), trades.stream().map(Trade::getSide).toList());
        // No block is called here, so for SPOT the exception is thrown by getLatestPublicTrades
        // itself, not delivered through the Mono.
        assertThrows(UnsupportedOperationException.class, () -> cex.getLatestPublicTrades(AssetClass.SPOT, BTC));
    }

    @Test
    void orderBookSnapshotAggregatesTheBook() {
        // Two bids at 98 (quantities 1 and 2) must merge into one level of 3; with depth 1, only
        // that level and the ask of 4 at 102 come back.
        maker(BTC, "BUY", "98", "1");
        maker(BTC, "BUY", "98", "2");
        maker(BTC, "BUY", "97", "1");
        maker(BTC, "SELL", "102", "4");
        // The public REST client is built directly rather than taken from the cex.
        final BinancePublicRestClient client = new BinancePublicRestClient(new LogFileMetricsLogger(), EnvironmentType.UNIT_TEST);
        final OrderBookSnapshot top = client.getOrderBook(AssetClass.PERP, BTC, 1).block();
        assertEquals(1, top.getBids().size());
        assertArrayEquals(new Double[] {98.0, 3.0}, top.getBids().get(0));
        assertArrayEquals(new Double[] {102.0, 4.0}, top.getAsks().get(0));
        maker(BTC, "SELL", "103", "1");
        // At depth 5 both bid levels (98 and 97) appear, and asks are sorted upward, so the new
        // 103 ask is second after 102.
        final OrderBookSnapshot next = client.getOrderBook(AssetClass.PERP, BTC, 5).block();
        assertEquals(2, next.getBids().size());
        assertArrayEquals(new Double[] {103.0, 1.0}, next.getAsks().get(1));
        // The snapshot's sequence number grows after the book has changed.
        assertTrue(next.getSeqNo() > top.getSeqNo());
    }

    @Test
    void listenKeyIsCreatedAndRefreshedPerApi() {
        // Refreshing returns the key that create issued for the same API.
        final String fapi = cex.createListenKey(CREDS, AssetClass.PERP).block().getListenKey();
        assertEquals(fapi, cex.refreshListenKey(CREDS, AssetClass.PERP).block().getListenKey());
        final String dapi = cex.createListenKey(CREDS, AssetClass.FUTURE).block().getListenKey();
        // A key created for FUTURE is refreshed through PERP_INVERSE and stays the same, so these
        // two classes share one key, which differs from the PERP key.
        assertEquals(dapi, cex.refreshListenKey(CREDS, AssetClass.PERP_INVERSE).block().getListenKey());
        assertNotEquals(fapi, dapi);
    }

    /**
     * The blocked call must fail with CxtlApiException, carrying both the mapped ErrorCode and the
     * exchange's raw code string.
     */
    private static void assertError(ErrorCode errorCode, String code, Mono<?> call) {
        final CxtlApiException e = assertThrows(CxtlApiException.class, call::block);
        assertEquals(errorCode, e.getErrorCode());
        assertEquals(code, e.getExchangeErrorCode());
    }

    @Test
    void errorRepliesMapToErrorCodes() {
        // With a wrong secret the reply carries code -1022, which surfaces as UNKNOWN_ERROR.
        assertError(ErrorCode.UNKNOWN_ERROR, "-1022", cex.placeOrder(new Credentials(Market.TEST_KEY, "wrong-secret"),
                limit(AssetClass.PERP, BTC, Side.BUY, "90", "1", null)));
        // An order id the account never used and a query with neither id both give -2013, mapped
        // to UNKNOWN_ORDER.
        assertError(ErrorCode.UNKNOWN_ORDER, "-2013", cex.getOrder(CREDS, query(AssetClass.PERP, BTC, 1L, null)));
        assertError(ErrorCode.UNKNOWN_ORDER, "-2013", cex.getOrder(CREDS, query(AssetClass.PERP, BTC, null, null)));
        // A cancel of an unknown order routed by FUTURE gives a different code, -2011, but still
        // maps to UNKNOWN_ORDER.
        assertError(ErrorCode.UNKNOWN_ORDER, "-2011", cex.cancelOrder(CREDS, query(AssetClass.FUTURE, DATED, 1L, null)));
        // A buy of 1,000,000 at 100 exceeds the account's funds and maps to INSUFFICIENT_BALANCE.
        assertError(ErrorCode.INSUFFICIENT_BALANCE, "-2019", cex.placeOrder(CREDS,
                limit(AssetClass.PERP, BTC, Side.BUY, "100", "1000000", null)));
        assertError(ErrorCode.INVALID_SYMBOL, "-1121", cex.placeOrder(CREDS,
                limit(AssetClass.PERP, "XRPUSDT", Side.BUY, "1", "1", null)));
        // A LIMIT request without a price is rejected with -4001, mapped to BAD_PX.
        assertError(ErrorCode.BAD_PX, "-4001", cex.placeOrder(CREDS, OrderRequest.builder().assetClass(AssetClass.PERP)
                .symbol(BTC).side(Side.BUY).type(OrderType.LIMIT).quantity(BigDecimal.ONE).build()));
        // None of the rejected requests left an order in the test account's records.
        assertTrue(market.orders(market.account(Market.TEST_KEY), null).isEmpty());
    }
}
