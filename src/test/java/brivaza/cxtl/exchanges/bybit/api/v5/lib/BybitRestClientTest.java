package brivaza.cxtl.exchanges.bybit.api.v5.lib;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import brivaza.cxtl.common.auth.Credentials;
import brivaza.cxtl.common.codec.JacksonCodec;
import brivaza.cxtl.common.exception.CxtlApiException;
import brivaza.cxtl.common.exception.ErrorCode;
import brivaza.cxtl.common.http.JsonRestClient;
import brivaza.cxtl.common.http.LogFileMetricsLogger;
import brivaza.cxtl.exchanges.a.specification.domain.AssetClass;
import brivaza.cxtl.exchanges.a.specification.domain.SimpleOrderStatus;
import brivaza.cxtl.exchanges.bybit.api.v5.domain.request.AssetInfoRequest;
import brivaza.cxtl.exchanges.bybit.api.v5.domain.request.CancelRequest;
import brivaza.cxtl.exchanges.bybit.api.v5.domain.request.OrderQueryRequest;
import brivaza.cxtl.exchanges.bybit.api.v5.domain.request.OrderRequest;
import brivaza.cxtl.exchanges.bybit.api.v5.domain.response.Asset;
import brivaza.cxtl.exchanges.bybit.api.v5.domain.response.BybitAck;
import brivaza.cxtl.exchanges.bybit.api.v5.domain.response.BybitOrder;
import brivaza.cxtl.exchanges.bybit.api.v5.domain.response.BybitTrade;
import brivaza.cxtl.exchanges.bybit.api.v5.domain.response.Instrument;
import brivaza.cxtl.exchanges.bybit.api.v5.domain.types.AccountType;
import brivaza.cxtl.exchanges.bybit.api.v5.domain.types.Category;
import brivaza.cxtl.exchanges.bybit.api.v5.domain.types.OrderStatus;
import brivaza.cxtl.exchanges.bybit.api.v5.domain.types.OrderType;
import brivaza.cxtl.exchanges.bybit.api.v5.domain.types.Side;
import brivaza.cxtl.exchanges.bybit.api.v5.domain.types.Tif;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import reactor.core.publisher.Mono;
import stubs.Market;
import stubs.StandIn;
import stubs.bybit.BybitStandIn;

class BybitRestClientTest {
    private static final String BTC = "BTCUSDT";
    private static final Credentials CREDS = new Credentials(Market.TEST_KEY, Market.TEST_SECRET);

    private final Market market = StandIn.start().market(BybitStandIn.SLUG);
    private final BybitRestClient client = new BybitExchangeFactory(BybitExchangeFactory.UNIT_TEST).buildCex();

    @BeforeEach
    void reset() {
        // Clears the book, orders and balances so that each test's fills and balance arithmetic
        // start from known values.
        market.reset();
    }

    /**
     * Rests a GTC order from the separate maker account, so the client's orders under TEST_KEY
     * have something to trade against.
     */
    private Market.Order maker(String side, String price, String qty) {
        return market.place(market.account(Market.MAKER_KEY), BTC, side, new BigDecimal(price), new BigDecimal(qty), null, "GTC");
    }

    /**
     * Package-visible and static because BybitStreamFactoryTest builds its orders with it as well.
     */
    static OrderRequest limit(Category category, String symbol, Side side, String qty, String price, Tif tif, String linkId) {
        return OrderRequest.builder().category(category).symbol(symbol).side(side).orderType(OrderType.LIMIT)
                .qty(qty).price(price).timeInForce(tif).orderLinkId(linkId).build();
    }

    private BybitAck buy(String qty, String price, Tif tif, String linkId) {
        return client.placeOrder(CREDS, limit(Category.spot, BTC, Side.Buy, qty, price, tif, linkId)).block();
    }

    private static OrderQueryRequest.OrderQueryRequestBuilder query() {
        return OrderQueryRequest.builder().category(Category.spot).symbol(BTC);
    }

    /**
     * Blocking makes the Mono's error surface as a thrown exception. The returned exception lets
     * callers check both the raw exchange code and the mapped ErrorCode.
     */
    private static CxtlApiException failure(Mono<?> call) {
        return assertThrows(CxtlApiException.class, call::block);
    }

    @Test
    void latestPublicTradesAreTheFillsNewestFirst() {
        maker("SELL", "30000", "1");
        buy("0.2", "30000", Tif.IOC, null);
        buy("0.1", "30000", Tif.IOC, null);

        final List<BybitTrade> trades = client.getLatestPublicTrades(AssetClass.SPOT, BTC, null).block();
        assertEquals(List.of(0.1, 0.2), trades.stream().map(BybitTrade::getQuantity).collect(Collectors.toList()));
        assertEquals(30000.0, trades.get(0).getPrice());
        assertEquals("Buy", trades.get(0).getSide());
        assertEquals(BTC, trades.get(0).getSymbol());
        assertEquals(1, client.getLatestPublicTrades(AssetClass.SPOT, BTC, 1).block().size());
    }

    @Test
    void tickersListEveryCategoryWithItsFilters() {
        final Map<AssetClass, List<Instrument>> tickers = client.getTickers().block();
        assertEquals(List.of("BTCUSDT", "ETHUSDT"), symbols(tickers.get(AssetClass.SPOT)));
        assertEquals(List.of("BTCPERP", "ETHPERP"), symbols(tickers.get(AssetClass.PERP)));
        assertEquals(List.of("BTCUSD"), symbols(tickers.get(AssetClass.PERP_INVERSE)));

        final Instrument perp = tickers.get(AssetClass.PERP).get(0);
        assertEquals("BTC", perp.getBaseAsset());
        assertEquals("USDC", perp.getQuoteAsset());
        assertEquals("USDC", perp.getSettleCoin());
        assertEquals("0.001", perp.getLotSizeFilter().getQtyStep());
        assertEquals("0.1", perp.getPriceFilter().getTickSize());
    }

    private static List<String> symbols(List<Instrument> instruments) {
        return instruments.stream().map(Instrument::getSymbol).collect(Collectors.toList());
    }

    @Test
    void placedOrderFillsAgainstTheBook() {
        maker("SELL", "30000", "1");
        final BybitAck ack = buy("0.4", "30100", Tif.GTC, "t-1");
        assertEquals("t-1", ack.getClOrdId());

        final Market.Order order = market.order(market.account(Market.TEST_KEY), ack.getOrderId());
        assertEquals(Market.Status.FILLED, order.status);
        // compareTo is used instead of equals because BigDecimal equality also compares scale, so
        // 30000 and 30000.0 would differ.
        assertEquals(0, new BigDecimal("30000").compareTo(order.avgPrice()));
        assertEquals(0, new BigDecimal("0.6").compareTo(market.levels(BTC, false, 1).get(0).quantity()));
    }

    @Test
    void cancelOrderClosesItAndASecondCancelIsAnUnknownOrder() {
        final BybitAck placed = buy("0.1", "29000", Tif.GTC, "c-1");
        final CancelRequest cancel = CancelRequest.builder().category(Category.spot).symbol(BTC).orderLinkId("c-1").build();

        assertEquals(placed.getOrderId(), client.cancelOrder(CREDS, cancel).block().getOrderId());
        assertEquals(Market.Status.CANCELED, market.order(market.account(Market.TEST_KEY), placed.getOrderId()).status);

        // The order is already closed, so the repeat cancel comes back with exchange code 110001,
        // which the client maps to UNKNOWN_ORDER.
        final CxtlApiException e = failure(client.cancelOrder(CREDS, cancel));
        assertEquals("110001", e.getExchangeErrorCode());
        assertEquals(ErrorCode.UNKNOWN_ORDER, e.getErrorCode());
    }

    @Test
    void ordersComeFromRealtimeThenFromHistory() {
        maker("SELL", "30000", "1");
        final BybitAck resting = buy("0.1", "29000", Tif.GTC, "open-1");
        final BybitAck filled = buy("0.3", "30000", Tif.GTC, "done-1");

        final List<BybitOrder> open = client.getOrders(CREDS, query().build()).block();
        assertEquals(List.of(resting.getOrderId()), open.stream().map(BybitOrder::getOrderId).collect(Collectors.toList()));
        assertEquals(OrderStatus.New, open.get(0).getOrderStatus());
        assertEquals(0.1, open.get(0).getLeavesQty());

        final BybitOrder done = client.getOrder(CREDS, query().orderId(filled.getOrderId()).build()).block();
        assertEquals(OrderStatus.Filled, done.getOrderStatus());
        assertEquals(SimpleOrderStatus.CLOSED, done.getSimpleStatus());
        assertEquals("done-1", done.getClOrdId());
        assertEquals(0.3, done.getCumQty());
        assertEquals(30000.0, done.getLastOrAvgPx());
        assertEquals(Category.spot, done.getCategory());

        // Restricting the same lookup to open orders excludes the filled order, so the client
        // yields an empty Mono, which block turns into null.
        assertNull(client.getOrder(CREDS, query().orderId(filled.getOrderId()).openOnly(OrderQueryRequest.OPEN_ONLY).build()).block());
    }

    @Test
    void walletBalanceMovesWithTheFills() {
        final AssetInfoRequest request = AssetInfoRequest.builder().accountType(AccountType.unified).coin("BTC,USDT").build();
        final Map<String, Double> before = balances(request);
        maker("SELL", "30000", "1");
        buy("0.25", "30000", Tif.IOC, null);

        final Map<String, Double> after = balances(request);
        assertEquals(before.get("BTC") + 0.25, after.get("BTC"), 1e-9);
        assertEquals(before.get("USDT") - 7500, after.get("USDT"), 1e-9);
    }

    private Map<String, Double> balances(AssetInfoRequest request) {
        // Reads only the first account in the reply and keys each coin's wallet balance by its
        // name.
        return client.getAssets(CREDS, request).block().getList().get(0).getCoin().stream()
                .collect(Collectors.toMap(Asset::getCoin, Asset::getWalletBalance));
    }

    @Test
    void rejectionsMapToErrorCodes() {
        final CxtlApiException badSign = failure(client.placeOrder(new Credentials(Market.TEST_KEY, "wrong-secret"),
                limit(Category.spot, BTC, Side.Buy, "0.1", "29000", Tif.GTC, null)));
        assertEquals("10004", badSign.getExchangeErrorCode());
        assertEquals(ErrorCode.UNKNOWN_ERROR, badSign.getErrorCode());
        assertEquals(List.of(), market.orders(market.account(Market.TEST_KEY), null));
        assertEquals("10004", failure(client.getOrders(new Credentials(Market.TEST_KEY, "wrong-secret"),
                query().openOnly(OrderQueryRequest.OPEN_ONLY).build())).getExchangeErrorCode());

        // Each request below differs from a valid order in one input: the quantity, the price, the
        // category for a spot symbol, or a size of 100 × 29000 quote beyond the balance.
        final Function<OrderRequest, ErrorCode> code = r -> failure(client.placeOrder(CREDS, r)).getErrorCode();
        assertEquals(ErrorCode.INVALID_QTY, code.apply(limit(Category.spot, BTC, Side.Buy, "0.00015", "29000", Tif.GTC, null)));
        assertEquals(ErrorCode.BAD_PX, code.apply(limit(Category.spot, BTC, Side.Buy, "0.1", "29000.005", Tif.GTC, null)));
        assertEquals(ErrorCode.INVALID_SYMBOL, code.apply(limit(Category.linear, BTC, Side.Buy, "0.1", "29000", Tif.GTC, null)));
        assertEquals(ErrorCode.INSUFFICIENT_BALANCE, code.apply(limit(Category.spot, BTC, Side.Buy, "100", "29000", Tif.GTC, null)));
    }

    @Test
    void clientWithoutReceiveWindowSignsWithoutIt() {
        final BybitRestClient bare = new BybitRestClient(new JsonRestClient(BybitExchangeFactory.UNIT_TEST, new JacksonCodec(), null),
                new LogFileMetricsLogger(), null, null);
        assertEquals("w-1", bare.placeOrder(CREDS, limit(Category.spot, BTC, Side.Buy, "0.1", "29000", Tif.GTC, "w-1")).block().getClOrdId());
    }
}
