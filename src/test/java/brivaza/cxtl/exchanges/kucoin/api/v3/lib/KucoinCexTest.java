/*
 * Runs each KucoinCex scenario once per base. A Venue pairs SPOT with the StandIn market "kucoin"
 * and PERP with "kucoin-futures", and the one client built in start() routes each request by its
 * asset class. Tests seed the book through the maker account, call the client with KEY, and
 * compare its results with what the Venue's market recorded for the test account. Both markets are
 * reset before each test, while the client and venues stay shared across tests. A few tests decode
 * JSON directly or feed wrong credentials and orders to check the error mapping.
 */
package brivaza.cxtl.exchanges.kucoin.api.v3.lib;

import static brivaza.cxtl.exchanges.a.specification.domain.AssetClass.PERP;
import static brivaza.cxtl.exchanges.a.specification.domain.AssetClass.SPOT;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import brivaza.cxtl.common.EnvironmentType;
import brivaza.cxtl.common.auth.Credentials;
import brivaza.cxtl.common.codec.JacksonCodec;
import brivaza.cxtl.common.exception.CxtlApiException;
import brivaza.cxtl.common.exception.ErrorCode;
import brivaza.cxtl.exchanges.a.specification.domain.Ack;
import brivaza.cxtl.exchanges.a.specification.domain.AssetClass;
import brivaza.cxtl.exchanges.a.specification.domain.Order;
import brivaza.cxtl.exchanges.a.specification.domain.SimpleOrderStatus;
import brivaza.cxtl.exchanges.a.specification.domain.Trade;
import brivaza.cxtl.exchanges.kucoin.api.v3.domain.request.CancelRequest;
import brivaza.cxtl.exchanges.kucoin.api.v3.domain.request.CandleRequest;
import brivaza.cxtl.exchanges.kucoin.api.v3.domain.request.OrderQueryRequest;
import brivaza.cxtl.exchanges.kucoin.api.v3.domain.request.OrderRequest;
import brivaza.cxtl.exchanges.kucoin.api.v3.domain.response.CancelOrderAck;
import brivaza.cxtl.exchanges.kucoin.api.v3.domain.response.Candle;
import brivaza.cxtl.exchanges.kucoin.api.v3.domain.response.ConnectToken;
import brivaza.cxtl.exchanges.kucoin.api.v3.domain.response.CreateOrderAck;
import brivaza.cxtl.exchanges.kucoin.api.v3.domain.response.KucoinOrder;
import brivaza.cxtl.exchanges.kucoin.api.v3.domain.response.KucoinTicker;
import brivaza.cxtl.exchanges.kucoin.api.v3.domain.types.OrderStatus;
import brivaza.cxtl.exchanges.kucoin.api.v3.domain.types.OrderType;
import brivaza.cxtl.exchanges.kucoin.api.v3.domain.types.Side;
import brivaza.cxtl.exchanges.kucoin.api.v3.domain.types.Tif;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import reactor.core.publisher.Mono;
import stubs.Market;
import stubs.StandIn;

class KucoinCexTest {
    /**
     * Key, secret and passphrase of the account the markets know as TEST_KEY, the same account
     * Venue.test() reads back.
     */
    static final Credentials KEY = new Credentials(Market.TEST_KEY, Market.TEST_SECRET, Market.TEST_PASSPHRASE, null);
    /**
     * 7 × 86,400,000 = 604,800,000 ms, the length of the weekly candle expected by
     * candlesFromTheTrades.
     */
    private static final long WEEK_MS = 7 * 86_400_000L;
    /**
     * Static and set once in start(), so every test shares one client and one venue list.
     */
    private static KucoinCex cex;
    private static List<Venue> venues;

    /** One base of the stand-in: the asset class the client routes by, its Market and a symbol. */
    record Venue(AssetClass assetClass, Market market, String symbol) {
        Market.Account test() {
            return market.account(Market.TEST_KEY);
        }

        /** The maker account rests an order. */
        Market.Order rest(String side, String price, String qty) {
            return market.place(market.account(Market.MAKER_KEY), symbol, side, new BigDecimal(price), new BigDecimal(qty),
                    null, "GTC");
        }

        /** A trade: the maker rests a sell, the test account buys it. */
        void trade(String price, String qty) {
            rest("SELL", price, qty);
            // The IOC buy at the same price and size takes exactly the resting sell, so one trade
            // prints and nothing is left on the book.
            market.place(test(), symbol, "BUY", new BigDecimal(price), new BigDecimal(qty), null, "IOC");
        }

        /**
         * The asset class is appended to the client id, so "p" becomes "pSPOT" or "pPERP" and both
         * bases can reuse one label. Leverage 5 is set only for PERP.
         */
        OrderRequest limit(Side side, double price, double size, String clientOid) {
            return OrderRequest.builder().assetClass(assetClass).clientOid(clientOid + assetClass).side(side).symbol(symbol)
                    .type(OrderType.limit).price(price).size(size).timeInForce(Tif.GTC)
                    .leverage(assetClass == PERP ? 5 : null).build();
        }
    }

    /**
     * Package-visible so other tests can build the same client against both unit-test
     * configurations.
     */
    static KucoinCex cex() {
        return new KucoinExchangeFactory(EnvironmentType.UNIT_TEST, KucoinExchangeFactory.SPOT_UNIT_TEST,
                KucoinExchangeFactory.PERP_UNIT_TEST).buildCex();
    }

    /**
     * SPOT comes first and PERP second, and tickersListSpotSymbolsAndPerpContracts relies on index
     * 1 being PERP.
     */
    static List<Venue> venues(StandIn standIn, String spotSymbol, String perpSymbol) {
        return List.of(new Venue(SPOT, standIn.market("kucoin"), spotSymbol),
                new Venue(PERP, standIn.market("kucoin-futures"), perpSymbol));
    }

    @BeforeAll
    static void start() {
        cex = cex();
        venues = venues(StandIn.start(), "BTC-USDT", "XBTUSDTM");
    }

    @BeforeEach
    void reset() {
        // Only the markets are reset; the shared client holds no per-test state in these tests.
        venues.forEach(v -> v.market().reset());
    }

    @Test
    void placeOrderFillsAgainstTheRestingOrderAndRestsTheRest() {
        for (Venue v : venues) {
            // A maker sell of 2 at 100 meets a buy of 3 at 101: 2 fill and 1 rests, so the order
            // is partly filled.
            v.rest("SELL", "100", "2");
            final CreateOrderAck ack = (CreateOrderAck) cex.placeOrder(KEY, v.limit(Side.buy, 101, 3, "p")).block();
            assertEquals("p" + v.assetClass(), ack.getClientOid());
            final Market.Order placed = v.market().order(v.test(), ack.getOrderId());
            // compareTo ignores the scale the market keeps on the filled amount, which equals
            // would not.
            assertEquals(0, placed.filled.compareTo(new BigDecimal("2")), v.assetClass().name());
            assertEquals(Market.Status.PARTIALLY_FILLED, placed.status);
        }
    }

    @Test
    void getOrderByOrderIdAndByClientId() {
        for (Venue v : venues) {
            // The buy of 5 at 102 takes both asks, filling 4 at an average of (2 × 100 + 2 × 101)
            // / 4 = 100.5, with 1 still open.
            v.rest("SELL", "100", "2");
            v.rest("SELL", "101", "2");
            final Ack ack = cex.placeOrder(KEY, v.limit(Side.buy, 102, 5, "g")).block();
            // Lookup by order id and by client id must return the same order with the same fields.
            for (OrderQueryRequest q : List.of(OrderQueryRequest.builder().assetClass(v.assetClass()).orderId(ack.getOrderId()).build(),
                    OrderQueryRequest.builder().assetClass(v.assetClass()).clOrdId("g" + v.assetClass()).build())) {
                final KucoinOrder o = (KucoinOrder) cex.getOrder(KEY, q).block();
                assertEquals(ack.getOrderId(), o.getOrderId());
                assertEquals("g" + v.assetClass(), o.getClOrdId());
                assertEquals(v.symbol(), o.getSymbol());
                assertEquals(4.0, o.getCumQty());
                assertEquals(100.5, o.getLastOrAvgPx());
                assertEquals(Tif.GTC, o.getTimeInForce());
                assertEquals(5.0, o.getSize());
                assertEquals(SimpleOrderStatus.OPEN, o.getSimpleStatus());
            }
        }
    }

    @Test
    void anOrderWithoutDealSizeCountsItsFilledSize() {
        // With no dealSize in the JSON, the cumulative quantity falls back to filledSize, here 3.
        final KucoinOrder o = new JacksonCodec().fromJson("{\"id\":\"1\",\"filledSize\":3,\"isActive\":false}", KucoinOrder.class);
        assertEquals(3.0, o.getCumQty());
    }

    @Test
    void cancelOrderByOrderIdAndByClientId() {
        for (Venue v : venues) {
            // On the reset book a bid at 90 and an ask at 110 cannot cross, so both rest and can
            // be canceled.
            final Ack first = cex.placeOrder(KEY, v.limit(Side.buy, 90, 1, "c1")).block();
            final Ack second = cex.placeOrder(KEY, v.limit(Side.sell, 110, 1, "c2")).block();
            final Ack byId = cex.cancelOrder(KEY, CancelRequest.builder().assetClass(v.assetClass())
                    .orderId(first.getOrderId()).build()).block();
            assertEquals(first.getOrderId(), byId.getOrderId());
            // Canceling by client id also passes the symbol, which the by-id cancel does not.
            final CancelOrderAck byClientId = (CancelOrderAck) cex.cancelOrder(KEY, CancelRequest.builder()
                    .assetClass(v.assetClass()).clOrdId("c2" + v.assetClass()).symbol(v.symbol()).build()).block();
            assertEquals(second.getOrderId(), byClientId.getOrderId());
            assertEquals("c2" + v.assetClass(), byClientId.getClientOid());
            assertEquals(Market.Status.CANCELED, v.market().order(v.test(), first.getOrderId()).status);
            assertTrue(v.market().openOrders(v.test(), v.symbol()).isEmpty());
        }
    }

    @Test
    void getOrdersPagesTheActiveAndTheDoneOrders() {
        for (Venue v : venues) {
            // l0 is canceled directly in the market so it counts as done, while l1 to l3 rest as
            // bids at 90, 91 and 92.
            final Ack gone = cex.placeOrder(KEY, v.limit(Side.buy, 89, 1, "l0")).block();
            v.market().cancel(v.test(), gone.getOrderId());
            for (int i = 1; i <= 3; i++) {
                cex.placeOrder(KEY, v.limit(Side.buy, 89 + i, 1, "l" + i)).block();
            }
            // The builder is reused, and each build takes the page and status set so far.
            final OrderQueryRequest.OrderQueryRequestBuilder q = OrderQueryRequest.builder().assetClass(v.assetClass())
                    .symbol(v.symbol()).status(OrderStatus.active).pageSize(2);
            // Active orders come newest first, two per page: page 1 holds l3 and l2 and page 2
            // only l1, while the done query finds just l0.
            assertEquals(List.of("l3" + v.assetClass(), "l2" + v.assetClass()), clientIds(cex.getOrders(KEY, q.currentPage(1).build())));
            assertEquals(List.of("l1" + v.assetClass()), clientIds(cex.getOrders(KEY, q.currentPage(2).build())));
            assertEquals(List.of("l0" + v.assetClass()), clientIds(cex.getOrders(KEY, q.status(OrderStatus.done).currentPage(1).build())));
        }
    }

    /**
     * Blocks, then keeps the client ids in the order the client returned them.
     */
    private static List<String> clientIds(Mono<? extends List<? extends Order>> orders) {
        return orders.block().stream().map(Order::getClOrdId).collect(Collectors.toList());
    }

    @Test
    void latestPublicTradesNewestFirst() {
        for (Venue v : venues) {
            // The first trade is a test-account buy of 0.5 at 100. The second is a test-account
            // IOC sell of 1 into the maker bid at 99, so each trade's side follows the taker.
            v.trade("100", "0.5");
            v.rest("BUY", "99", "1");
            v.market().place(v.test(), v.symbol(), "SELL", new BigDecimal("99"), BigDecimal.ONE, null, "IOC");
            final List<? extends Trade> trades = cex.getLatestPublicTrades(v.assetClass(), v.symbol()).block();
            // Trades come newest first, so the 99 sell is listed before the 100 buy.
            assertEquals(2, trades.size());
            assertEquals(List.of(99.0, 1.0, "sell", v.symbol()), List.of(trades.get(0).getPrice(), trades.get(0).getQuantity(),
                    trades.get(0).getSide(), trades.get(0).getSymbol()));
            assertEquals(List.of(100.0, 0.5, "buy"), List.of(trades.get(1).getPrice(), trades.get(1).getQuantity(), trades.get(1).getSide()));
        }
    }

    @Test
    void candlesFromTheTrades() {
        for (Venue v : venues) {
            v.trade("100", "1");
            v.trade("105", "2");
            v.trade("95", "3");
            // Time of the trade returned by trades(symbol, 1); the query window spans one hour
            // either side of it.
            final long time = v.market().trades(v.symbol(), 1).get(0).time();
            final CandleRequest.CandleRequestBuilder q = CandleRequest.builder().assetClass(v.assetClass()).symbol(v.symbol());
            // SPOT takes a 1week type with bounds in seconds, while PERP takes a granularity of
            // 10080 minutes (7 × 24 × 60) with bounds in milliseconds.
            final List<Candle> candles = cex.getOlhcv(v.assetClass() == SPOT
                    ? q.type("1week").startAt(time / 1000 - 3600).endAt(time / 1000 + 3600).build()
                    : q.granularity(10080).from(time - 3_600_000).to(time + 3_600_000).build()).block();
            assertEquals(1, candles.size());
            final Candle c = candles.get(0);
            // All three trades share one week: open 100, high 105, low 95, close 95, volume 1 + 2
            // + 3 = 6. The start is the trade time floored to a multiple of WEEK_MS; for example,
            // 1,000,000,000 − 395,200,000 = 604,800,000.
            assertEquals(List.of(time - time % WEEK_MS, 100.0, 105.0, 95.0, 95.0, 6.0),
                    List.of(c.getStartMs(), c.getOpen(), c.getHigh(), c.getLow(), c.getClose(), c.getVolume()));
            if (v.assetClass() == SPOT) {
                // Turnover sums price × size: 100 × 1 + 105 × 2 + 95 × 3 = 595, checked for SPOT
                // only.
                assertEquals(100 + 210 + 285.0, c.getTurnover());
            }
        }
    }

    @Test
    void tickersListSpotSymbolsAndPerpContracts() {
        // Only the PERP venue trades, at 101, so its ticker has a last price to check.
        venues.get(1).trade("101", "1");
        final Map<AssetClass, ? extends List<KucoinTicker>> tickers = cex.getTickers().block();
        for (Venue v : venues) {
            final List<Market.Instrument> instruments = v.market().instruments();
            // Tickers list each base's instruments in the market's order, compared as
            // symbol/base/quote strings.
            assertEquals(instruments.stream().map(i -> i.symbol() + "/" + i.base() + "/" + i.quote()).collect(Collectors.toList()),
                    tickers.get(v.assetClass()).stream().map(t -> t.getSymbol() + "/" + t.getBaseAsset() + "/" + t.getQuoteAsset())
                            .collect(Collectors.toList()));
        }
        final KucoinTicker perp = tickers.get(PERP).stream().filter(t -> t.getSymbol().equals("XBTUSDTM")).findFirst().orElseThrow();
        assertEquals(101.0, perp.getLastTradePrice());
        assertEquals("USDT", perp.getSettleCurrency());
    }

    @Test
    void publicAndPrivateConnectTokensNameTheBasesSocket() {
        for (Venue v : venues) {
            final ConnectToken pub = cex.getPublicConnectToken(v.assetClass()).block();
            final ConnectToken priv = cex.getPrivateConnectToken(KEY, v.assetClass()).block();
            // The endpoint differs by base, ending in spot or futures as its last path segment.
            final String socket = "ws://localhost:8088/kucoin/" + (v.assetClass() == SPOT ? "spot" : "futures");
            assertEquals(socket, pub.getInstanceServers().get(0).getEndpoint());
            assertEquals(socket, priv.getInstanceServers().get(0).getEndpoint());
            // Public and private tokens must differ for the same base.
            assertNotEquals(pub.getToken(), priv.getToken());
        }
    }

    @Test
    void errorsAreMappedPerAssetClass() {
        final Credentials wrongSecret = new Credentials(Market.TEST_KEY, "not-the-secret", Market.TEST_PASSPHRASE, null);
        final Credentials wrongPassphrase = new Credentials(Market.TEST_KEY, Market.TEST_SECRET, "not-the-pass", null);
        for (Venue v : venues) {
            final AssetClass ac = v.assetClass();
            // A wrong secret maps to UNKNOWN_ERROR, while a wrong passphrase is checked by its
            // message.
            assertEquals(ErrorCode.UNKNOWN_ERROR, fails(cex.placeOrder(wrongSecret, v.limit(Side.buy, 1, 1, "e"))).getErrorCode());
            assertEquals("Invalid KC-API-PASSPHRASE", fails(cex.getPrivateConnectToken(wrongPassphrase, ac)).getErrorMessage());
            assertEquals(ErrorCode.UNKNOWN_ORDER,
                    fails(cex.cancelOrder(KEY, CancelRequest.builder().assetClass(ac).orderId("999999").build())).getErrorCode());
            assertEquals(ErrorCode.UNKNOWN_ORDER,
                    fails(cex.getOrder(KEY, OrderQueryRequest.builder().assetClass(ac).clOrdId("none").build())).getErrorCode());
            // The request is built valid and only then given an unknown symbol, so nothing else is
            // wrong. Each base reports its own exchange code, "900001" for SPOT and "200003" for
            // PERP, and both map to INVALID_SYMBOL.
            final OrderRequest unknownSymbol = v.limit(Side.buy, 1, 1, "e");
            unknownSymbol.setSymbol("NOPE");
            final CxtlApiException symbol = fails(cex.placeOrder(KEY, unknownSymbol));
            assertEquals(ErrorCode.INVALID_SYMBOL, symbol.getErrorCode());
            assertEquals(ac == SPOT ? "900001" : "200003", symbol.getExchangeErrorCode());
            // A bid of 1 at 1e7 is refused for lack of funds and maps to INSUFFICIENT_BALANCE.
            assertEquals(ErrorCode.INSUFFICIENT_BALANCE, fails(cex.placeOrder(KEY, v.limit(Side.buy, 1e7, 1, "e"))).getErrorCode());
        }
    }

    /**
     * Returns the exception for further checks; a success or any other exception type fails the
     * test.
     */
    private static CxtlApiException fails(Mono<?> call) {
        return assertThrows(CxtlApiException.class, call::block);
    }
}
