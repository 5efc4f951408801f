/*
 * Runs each Coinbase job through the factory's client against the stand-in, with the test
 * account's EC key (issued by the stand-in at start-up), and checks the values against what the
 * test put into the stand-in's Market.
 */
package brivaza.cxtl.exchanges.coinbase.api.v3.lib;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import brivaza.cxtl.common.auth.Credentials;
import brivaza.cxtl.common.exception.CxtlApiException;
import brivaza.cxtl.common.exception.ErrorCode;
import brivaza.cxtl.exchanges.a.specification.domain.AckStatus;
import brivaza.cxtl.exchanges.a.specification.domain.AssetClass;
import brivaza.cxtl.exchanges.a.specification.domain.SimpleOrderStatus;
import brivaza.cxtl.exchanges.a.specification.domain.Ticker;
import brivaza.cxtl.exchanges.coinbase.api.v3.domain.request.CancelRequest;
import brivaza.cxtl.exchanges.coinbase.api.v3.domain.request.CandleRequest;
import brivaza.cxtl.exchanges.coinbase.api.v3.domain.request.OrderConfiguration;
import brivaza.cxtl.exchanges.coinbase.api.v3.domain.request.OrderQueryRequest;
import brivaza.cxtl.exchanges.coinbase.api.v3.domain.request.OrderRequest;
import brivaza.cxtl.exchanges.coinbase.api.v3.domain.request.WindowSize;
import brivaza.cxtl.exchanges.coinbase.api.v3.domain.response.Balance;
import brivaza.cxtl.exchanges.coinbase.api.v3.domain.response.Candle;
import brivaza.cxtl.exchanges.coinbase.api.v3.domain.response.CoinbaseAck;
import brivaza.cxtl.exchanges.coinbase.api.v3.domain.response.CoinbaseOrder;
import brivaza.cxtl.exchanges.coinbase.api.v3.domain.response.CoinbaseTicker;
import brivaza.cxtl.exchanges.coinbase.api.v3.domain.response.CoinbaseTrade;
import brivaza.cxtl.exchanges.coinbase.api.v3.domain.response.Position;
import brivaza.cxtl.exchanges.coinbase.api.v3.domain.types.OrderStatus;
import brivaza.cxtl.exchanges.coinbase.api.v3.domain.types.Side;

import java.math.BigDecimal;
import java.security.KeyPairGenerator;
import java.security.spec.ECGenParameterSpec;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import reactor.core.publisher.Mono;
import stubs.Market;
import stubs.StandIn;

class CoinbaseRestClientTest {
    private static Market market;
    private static CoinbaseRestClient client;
    private static Credentials credentials;

    @BeforeAll
    static void start() {
        market = StandIn.start().market("coinbase");
        client = new CoinbaseExchangeFactory(CoinbaseExchangeFactory.UNIT_TEST).buildCex();
        credentials = new Credentials(Market.TEST_KEY, market.account(Market.TEST_KEY).secret);
    }

    @BeforeEach
    void reset() {
        market.reset();
    }

    private static Market.Account test() {
        return market.account(Market.TEST_KEY);
    }

    private static void rest(String symbol, String side, String price, String quantity) {
        market.place(market.account(Market.MAKER_KEY), symbol, side, new BigDecimal(price), new BigDecimal(quantity), null, "GTC");
    }

    private static void take(String symbol, String side, String price, String quantity) {
        market.place(test(), symbol, side, new BigDecimal(price), new BigDecimal(quantity), null, "IOC");
    }

    private static OrderRequest order(String symbol, Side side, String clientId, OrderConfiguration config) {
        return OrderRequest.builder().clientOrderId(clientId).productId(symbol).side(side).orderConfiguration(config).build();
    }

    private static OrderRequest gtc(String symbol, Side side, String quantity, String price) {
        return order(symbol, side, null,
                OrderConfiguration.builder(side, new BigDecimal(quantity)).limitLimitGtc(new BigDecimal(price)).build());
    }

    private static OrderQueryRequest byId(String orderId) {
        final OrderQueryRequest query = new OrderQueryRequest();
        query.setOrderId(orderId);
        return query;
    }

    private static ErrorCode failure(Mono<?> call) {
        return assertThrows(CxtlApiException.class, call::block).getErrorCode();
    }

    @Test
    void placeOrderFillsAgainstRestingLiquidity() {
        rest("BTC-USD", "SELL", "100", "1");
        rest("BTC-USD", "SELL", "102", "1");

        final CoinbaseAck ack = client.placeOrder(credentials, order("BTC-USD", Side.BUY, "cb-place",
                OrderConfiguration.builder(Side.BUY, new BigDecimal("2")).limitLimitGtc(new BigDecimal("102")).build())).block();

        assertEquals(AckStatus.SUCCESS, ack.getAckStatus());
        assertEquals("cb-place", ack.getClientOrderId());
        assertEquals("BTC-USD", ack.getProductId());
        final Market.Order placed = market.order(test(), ack.getOrderId());
        assertEquals(Market.Status.FILLED, placed.status);
        assertEquals(0, new BigDecimal("101").compareTo(placed.avgPrice()));
        assertEquals(0, new BigDecimal("999798").compareTo(test().balance("USD")));
    }

    @Test
    void cancelReleasesRestingOrder() {
        final String id = client.placeOrder(credentials, gtc("BTC-USD", Side.BUY, "1", "90")).block().getOrderId();

        final CoinbaseAck ack = client.cancelOrder(credentials, CancelRequest.cancelByOrdId(id)).block();

        assertEquals(id, ack.getOrderId());
        assertEquals(AckStatus.SUCCESS, ack.getAckStatus());
        assertEquals(Market.Status.CANCELED, market.order(test(), id).status);
    }

    @Test
    void getOrderReadsFillAndGtdEndTimeWithMilliseconds() {
        rest("ETH-USD", "SELL", "100", "1");
        final Date endTime = new Date(System.currentTimeMillis() / 1000 * 1000 + 3_600_123);
        final String id = client.placeOrder(credentials, order("ETH-USD", Side.BUY, "cb-gtd",
                OrderConfiguration.builder(Side.BUY, new BigDecimal("3")).limitLimitGtd(new BigDecimal("100"), endTime).build()))
                .block().getOrderId();

        final CoinbaseOrder order = (CoinbaseOrder) client.getOrder(credentials, byId(id)).block();

        assertEquals("ETH-USD", order.getSymbol());
        assertEquals("cb-gtd", order.getClOrdId());
        assertEquals(1.0, order.getCumQty());
        assertEquals(100.0, order.getLastOrAvgPx());
        assertEquals(OrderStatus.OPEN, order.getStatus());
        assertEquals(SimpleOrderStatus.OPEN, order.getSimpleStatus());
        // the stand-in reads end_time as an instant: 20.123 s sent as 20.000123 s would come back as 20.000 s
        assertEquals(endTime, order.getOrderConfiguration().getLimitLimitGtd().getEndTime());
    }

    @Test
    void marketSellOfBaseSizeReadsBackItsAveragePrice() {
        rest("BTC-USD", "BUY", "100", "1");
        rest("BTC-USD", "BUY", "98", "1");
        final String id = client.placeOrder(credentials, order("BTC-USD", Side.SELL, null,
                OrderConfiguration.builder(Side.SELL, new BigDecimal("2")).marketMarketIoc().build())).block().getOrderId();

        final CoinbaseOrder order = (CoinbaseOrder) client.getOrder(credentials, byId(id)).block();

        assertEquals(List.of(2.0, 99.0), List.of(order.getCumQty(), order.getLastOrAvgPx()));
    }

    @Test
    void getOrdersSendsPerpAsPerpetualFuture() {
        final String spot = client.placeOrder(credentials, gtc("BTC-USD", Side.BUY, "1", "90")).block().getOrderId();
        final String perp = client.placeOrder(credentials, gtc("BTC-PERP-INTX", Side.SELL, "2", "120")).block().getOrderId();
        final String future = client.placeOrder(credentials, gtc("BIT-26DEC31-CDE", Side.BUY, "1", "80")).block().getOrderId();

        final OrderQueryRequest perps = new OrderQueryRequest();
        perps.setProductType(AssetClass.PERP);
        final List<CoinbaseOrder> orders = client.getOrders(credentials, perps).block();

        assertEquals(List.of(perp), orders.stream().map(CoinbaseOrder::getOrderId).collect(Collectors.toList()));
        assertEquals(Side.SELL, orders.get(0).getSide());
        assertEquals(0.0, orders.get(0).getCumQty());
        assertEquals(List.of(future, perp, spot), client.getOrders(credentials, new OrderQueryRequest()).block().stream()
                .map(CoinbaseOrder::getOrderId).collect(Collectors.toList()));
    }

    @Test
    void tickersPerAssetClass() {
        market.addInstrument("TKA-USD", "TKA", "USD", "SPOT");
        market.addInstrument("TKP-PERP-INTX", "TKP-PERP", "USDC", "PERP");
        market.addInstrument("TKF-27DEC29-CDE", "TKF", "USD", "FUTURE");

        final Map<AssetClass, List<CoinbaseTicker>> tickers = client.getTickers().block();

        final Map<AssetClass, List<String>> symbols = tickers.entrySet().stream().collect(Collectors.toMap(Map.Entry::getKey,
                e -> e.getValue().stream().map(Ticker::getSymbol).filter(s -> s.startsWith("TK")).sorted().collect(Collectors.toList())));
        assertEquals(List.of("TKA-USD"), symbols.get(AssetClass.SPOT));
        assertEquals(List.of("TKP-PERP-INTX"), symbols.get(AssetClass.PERP));
        assertEquals(List.of("TKF-27DEC29-CDE", "TKP-PERP-INTX"), symbols.get(AssetClass.FUTURE));
        final CoinbaseTicker spot = tickers.get(AssetClass.SPOT).stream().filter(t -> t.getSymbol().equals("TKA-USD")).findFirst().get();
        assertEquals("TKA", spot.getBaseAsset());
        assertEquals("USD", spot.getQuoteAsset());
    }

    @Test
    void candlesFromTrades() {
        rest("ETH-USD", "SELL", "105", "1");
        rest("ETH-USD", "SELL", "100", "1");
        rest("ETH-USD", "SELL", "103", "2");
        final long before = System.currentTimeMillis();
        take("ETH-USD", "BUY", "105", "4");
        final long now = before / 1000;

        final List<Candle> candles = client.getOlhcv(CandleRequest.builder().symbol("ETH-USD")
                .start(now - 3600).end(now + 3600).granularity(WindowSize.ONE_HOUR).build()).block();

        assertEquals(100.0, candles.get(0).getOpen());
        assertEquals(105.0, candles.get(candles.size() - 1).getClose());
        assertEquals(105.0, candles.stream().mapToDouble(Candle::getHigh).max().getAsDouble());
        assertEquals(100.0, candles.stream().mapToDouble(Candle::getLow).min().getAsDouble());
        assertEquals(4.0, candles.stream().mapToDouble(Candle::getVolume).sum());
        assertEquals(0, candles.get(0).getStartMs() % 3_600_000);
        assertTrue(candles.get(0).getStartMs() <= before && before - candles.get(0).getStartMs() < 3_600_000);
    }

    @Test
    void latestPublicTradesNewestFirst() {
        rest("BTC-USD", "SELL", "100", "1");
        rest("BTC-USD", "SELL", "101", "2");
        rest("BTC-USD", "SELL", "102", "3");
        take("BTC-USD", "BUY", "102", "6");

        final List<CoinbaseTrade> trades = client.getLatestPublicTrades(AssetClass.SPOT, "BTC-USD", 2).block();

        assertEquals(2, trades.size());
        assertEquals(List.of(102.0, 101.0), trades.stream().map(CoinbaseTrade::getPrice).collect(Collectors.toList()));
        assertEquals(List.of(3.0, 2.0), trades.stream().map(CoinbaseTrade::getQuantity).collect(Collectors.toList()));
        assertEquals("BUY", trades.get(0).getSide());
        assertEquals("BTC-USD", trades.get(0).getSymbol());
    }

    @Test
    void futuresPositionFromFills() {
        rest("BIT-26DEC31-CDE", "SELL", "100", "1");
        rest("BIT-26DEC31-CDE", "SELL", "110", "1");
        take("BIT-26DEC31-CDE", "BUY", "110", "2");
        rest("BIT-26DEC31-CDE", "BUY", "120", "1");
        take("BIT-26DEC31-CDE", "SELL", "120", "1");

        final List<Position> positions = client.getPositions(credentials).block();

        assertEquals(1, positions.size());
        final Position position = positions.get(0);
        assertEquals("BIT-26DEC31-CDE", position.getProductId());
        assertEquals("LONG", position.getSide());
        assertEquals("1", position.getNoofContracts());
        assertEquals("105", position.getAvgEntryPrice());
        assertEquals("120", position.getCurrentPrice());
        assertEquals("15", position.getUnrealizedPnl());
        assertEquals("15", position.getDailyRealizedPnl());
    }

    @Test
    void balancesPagedByCursor() {
        for (int i = 0; i < 300; i++) {
            test().balances.put(String.format("Z%03d", i), BigDecimal.valueOf(i));
        }
        client.placeOrder(credentials, gtc("BTC-USD", Side.BUY, "2", "100")).block();
        final int total = test().balances.size();

        final List<List<Balance>> pages = client.getBalances(credentials).collectList().block();

        assertEquals((total + 249) / 250, pages.size());
        assertEquals(250, pages.get(0).size());
        final Map<String, Balance> balances = pages.stream().flatMap(List::stream)
                .collect(Collectors.toMap(Balance::getCurrency, b -> b));
        assertEquals(total, balances.size());
        assertEquals("7", balances.get("Z007").getAvailableBalance().get("value"));
        assertEquals("999800", balances.get("USD").getAvailableBalance().get("value"));
        assertEquals("200", balances.get("USD").getHold().get("value"));
    }

    @Test
    void tokenSignedByAnotherKeyIsRefused() throws Exception {
        final KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
        generator.initialize(new ECGenParameterSpec("secp256r1"));
        final String pem = "-----BEGIN PRIVATE KEY-----\n"
                + Base64.getMimeEncoder().encodeToString(generator.generateKeyPair().getPrivate().getEncoded())
                + "\n-----END PRIVATE KEY-----\n";
        final Credentials other = new Credentials(Market.TEST_KEY, pem);

        final CxtlApiException place = assertThrows(CxtlApiException.class,
                () -> client.placeOrder(other, gtc("BTC-USD", Side.BUY, "1", "90")).block());
        assertEquals(ErrorCode.UNKNOWN_ERROR, place.getErrorCode());
        assertEquals("bad signature", place.getErrorMessage());
        assertEquals(ErrorCode.UNKNOWN_ERROR, failure(client.getPositions(other)));
        assertTrue(market.orders(test(), null).isEmpty());
    }

    @Test
    void unknownOrdersAndRejectedPlacementsMapToErrorCodes() {
        assertEquals(ErrorCode.UNKNOWN_ORDER, failure(client.cancelOrder(credentials, CancelRequest.cancelByOrdId("404"))));
        assertEquals(ErrorCode.UNKNOWN_ERROR, failure(client.getOrder(credentials, byId("404"))));
        assertEquals(ErrorCode.INSUFFICIENT_BALANCE, failure(client.placeOrder(credentials, gtc("BTC-USD", Side.BUY, "20000", "100"))));
        assertEquals(ErrorCode.INVALID_SYMBOL, failure(client.placeOrder(credentials, gtc("NOPE-USD", Side.BUY, "1", "100"))));
        rest("BTC-USD", "SELL", "100", "1");
        assertEquals(ErrorCode.BAD_PX, failure(client.placeOrder(credentials, order("BTC-USD", Side.BUY, null,
                OrderConfiguration.builder(Side.BUY, BigDecimal.ONE).limitLimitGtd(new BigDecimal("100"), new Date(), true).build()))));
        assertTrue(market.orders(test(), null).isEmpty());
    }
}
