/*
 * Integration tests that drive GateIOCex over HTTP against a market held by the stubs package,
 * then check the decoded responses. Each test places orders through the spot, perp and delivery
 * helpers, and a MAKER account's resting orders give the TEST account something to trade against.
 * The market is reset before every test, so each test builds its own book from an empty state. The
 * expected numbers (fills, averages, balances, candles) follow from the prices and sizes placed in
 * that test.
 */
package brivaza.cxtl.exchanges.gateio.api.v4;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import brivaza.cxtl.common.auth.Credentials;
import brivaza.cxtl.common.codec.JacksonCodec;
import brivaza.cxtl.common.exception.CxtlApiException;
import brivaza.cxtl.common.exception.ErrorCode;
import brivaza.cxtl.common.http.JsonRestClient;
import brivaza.cxtl.common.http.LogFileMetricsLogger;
import brivaza.cxtl.exchanges.a.specification.domain.AckStatus;
import brivaza.cxtl.exchanges.a.specification.domain.AssetClass;
import brivaza.cxtl.exchanges.a.specification.domain.Order;
import brivaza.cxtl.exchanges.a.specification.domain.SimpleOrderStatus;
import brivaza.cxtl.exchanges.a.specification.domain.Ticker;
import brivaza.cxtl.exchanges.a.specification.domain.Trade;
import brivaza.cxtl.exchanges.gateio.api.v4.domain.CandleStick;
import brivaza.cxtl.exchanges.gateio.api.v4.domain.FuturesOrderResponse;
import brivaza.cxtl.exchanges.gateio.api.v4.domain.FuturesPosition;
import brivaza.cxtl.exchanges.gateio.api.v4.domain.MarketTicker;
import brivaza.cxtl.exchanges.gateio.api.v4.domain.OrderBook;
import brivaza.cxtl.exchanges.gateio.api.v4.domain.PriceLevel;
import brivaza.cxtl.exchanges.gateio.api.v4.domain.delivery.DeliveryCancelRequest;
import brivaza.cxtl.exchanges.gateio.api.v4.domain.delivery.DeliveryCandleStickRequest;
import brivaza.cxtl.exchanges.gateio.api.v4.domain.delivery.DeliveryMarketTickerRequest;
import brivaza.cxtl.exchanges.gateio.api.v4.domain.delivery.DeliveryOrderBookRequest;
import brivaza.cxtl.exchanges.gateio.api.v4.domain.delivery.DeliveryOrderQuery;
import brivaza.cxtl.exchanges.gateio.api.v4.domain.delivery.DeliveryOrderRequest;
import brivaza.cxtl.exchanges.gateio.api.v4.domain.enums.ActionMode;
import brivaza.cxtl.exchanges.gateio.api.v4.domain.enums.AccountType;
import brivaza.cxtl.exchanges.gateio.api.v4.domain.enums.CandleStickInterval;
import brivaza.cxtl.exchanges.gateio.api.v4.domain.enums.DeliverySettle;
import brivaza.cxtl.exchanges.gateio.api.v4.domain.enums.FuturesOrderStatus;
import brivaza.cxtl.exchanges.gateio.api.v4.domain.enums.OrderCompletionStatus;
import brivaza.cxtl.exchanges.gateio.api.v4.domain.enums.OrderType;
import brivaza.cxtl.exchanges.gateio.api.v4.domain.enums.PerpetualSettle;
import brivaza.cxtl.exchanges.gateio.api.v4.domain.enums.Side;
import brivaza.cxtl.exchanges.gateio.api.v4.domain.enums.SpotOrderStatus;
import brivaza.cxtl.exchanges.gateio.api.v4.domain.enums.StpAct;
import brivaza.cxtl.exchanges.gateio.api.v4.domain.enums.TimeInForce;
import brivaza.cxtl.exchanges.gateio.api.v4.domain.perpetual.PerpetualCancelRequest;
import brivaza.cxtl.exchanges.gateio.api.v4.domain.perpetual.PerpetualCandleStickRequest;
import brivaza.cxtl.exchanges.gateio.api.v4.domain.perpetual.PerpetualMarketTickerRequest;
import brivaza.cxtl.exchanges.gateio.api.v4.domain.perpetual.PerpetualOrderBookRequest;
import brivaza.cxtl.exchanges.gateio.api.v4.domain.perpetual.PerpetualOrderQuery;
import brivaza.cxtl.exchanges.gateio.api.v4.domain.perpetual.PerpetualOrderRequest;
import brivaza.cxtl.exchanges.gateio.api.v4.domain.spot.SpotAccount;
import brivaza.cxtl.exchanges.gateio.api.v4.domain.spot.SpotCancelRequest;
import brivaza.cxtl.exchanges.gateio.api.v4.domain.spot.SpotCandleStick;
import brivaza.cxtl.exchanges.gateio.api.v4.domain.spot.SpotCandleStickRequest;
import brivaza.cxtl.exchanges.gateio.api.v4.domain.spot.SpotMarketTickerRequest;
import brivaza.cxtl.exchanges.gateio.api.v4.domain.spot.SpotOpenOrders;
import brivaza.cxtl.exchanges.gateio.api.v4.domain.spot.SpotOrderBookRequest;
import brivaza.cxtl.exchanges.gateio.api.v4.domain.spot.SpotOrderQuery;
import brivaza.cxtl.exchanges.gateio.api.v4.domain.spot.SpotOrderRequest;
import brivaza.cxtl.exchanges.gateio.api.v4.domain.spot.SpotOrderResponse;

import java.math.BigDecimal;
import java.net.URI;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import reactor.core.Exceptions;

import stubs.Market;
import stubs.StandIn;

/**
 * Spot, perpetual and delivery cases sit side by side in most tests, so a change to one product
 * path is checked alongside the others.
 */
class GateIOCexTest {
    /**
     * TEST is the account under test; MAKER places the resting orders it trades against, so fills
     * happen between two different accounts.
     */
    private static final Credentials TEST = new Credentials(Market.TEST_KEY, Market.TEST_SECRET);
    private static final Credentials MAKER = new Credentials(Market.MAKER_KEY, Market.MAKER_SECRET);
    /**
     * The single delivery contract the tests trade; its symbol splits into BTC/USDT in the ticker
     * test.
     */
    private static final String DELIVERY = "BTC_USDT_20300101";
    private final Market market = StandIn.start().market("gateio");
    /**
     * Every call under test goes through this JSON REST client to the local endpoint on port 8087,
     * so results reflect the market state built in the same test.
     */
    private final GateIOCex cex = new GateIOCex(new JsonRestClient(URI.create("http://localhost:8087/gateio"),
            new JacksonCodec(), null), new LogFileMetricsLogger());

    /**
     * Clears orders, trades and balances so one test's fills cannot leak into another's expected
     * numbers.
     */
    @BeforeEach
    void reset() {
        market.reset();
    }

    /**
     * Places a LIMIT order on the SPOT account and blocks until the response arrives; the cast
     * narrows the placeOrder result to the spot response type.
     */
    private SpotOrderResponse spot(Credentials c, String pair, Side side, String amount, String price, String text) {
        return (SpotOrderResponse) cex.placeOrder(c, new SpotOrderRequest().setCurrencyPair(pair).setType(OrderType.LIMIT)
                .setAccount(AccountType.SPOT).setSide(side).setAmount(new BigDecimal(amount))
                .setPrice(new BigDecimal(price)).setText(text)).block();
    }

    /**
     * Sign of size picks the direction: positive buys (long), negative sells (short). Settle is
     * always USDT here.
     */
    private FuturesOrderResponse perp(Credentials c, String contract, long size, String price, String text) {
        return (FuturesOrderResponse) cex.placeOrder(c, new PerpetualOrderRequest().setSettle(PerpetualSettle.USDT)
                .setContract(contract).setSize(size).setPrice(new BigDecimal(price)).setText(text)).block();
    }

    /**
     * Same sign rule as perp; unlike perp, the price goes to the request as the raw string.
     */
    private FuturesOrderResponse delivery(Credentials c, long size, String price, String text) {
        return (FuturesOrderResponse) cex.placeOrder(c, new DeliveryOrderRequest().setSettle(DeliverySettle.USDT)
                .setContract(DELIVERY).setSize(size).setPrice(price).setText(text)).block();
    }

    /**
     * Maps a list to a new list in the same order, so assertions on it also check ordering.
     */
    private static <T, R> List<R> map(List<? extends T> list, Function<T, R> fn) {
        return list.stream().map(fn).collect(Collectors.toList());
    }

    /**
     * Asserts the call throws CxtlApiException carrying the given exchange label, then returns the
     * mapped ErrorCode for the caller to assert.
     */
    private static ErrorCode failure(Runnable call, String label) {
        final CxtlApiException e = assertThrows(CxtlApiException.class, call::run);
        assertEquals(label, e.getExchangeErrorCode());
        return e.getErrorCode();
    }

    /**
     * A taker order that crosses the book fills at the resting orders' prices, not its own limit.
     */
    @Test
    void placeOrderFillsAgainstTheBookInEachProduct() {
        // Two asks at 100 and 110, one unit each, are placed before the buy so both can be taken.
        spot(MAKER, "BTC_USDT", Side.SELL, "1", "100", null);
        spot(MAKER, "BTC_USDT", Side.SELL, "1", "110", null);
        final SpotOrderResponse bought = (SpotOrderResponse) cex.placeOrder(TEST, new SpotOrderRequest()
                .setCurrencyPair("BTC_USDT").setType(OrderType.LIMIT).setAccount(AccountType.SPOT).setSide(Side.BUY)
                .setAmount(new BigDecimal("2")).setPrice(new BigDecimal("120")).setTimeInForce(TimeInForce.GTC)
                .setStpAct(StpAct.BLANK).setText("t-spot")).block();
        assertEquals(AckStatus.SUCCESS, bought.getAckStatus());
        // Buying 2 at limit 120 takes 1@100 and 1@110, so cumQty is 2 and the average is
        // (100+110)/2 = 105; fully filled means CLOSED.
        assertEquals(List.of("t-spot", "BTC_USDT", SimpleOrderStatus.CLOSED, 2.0, 105.0, StpAct.BLANK),
                List.of(bought.getClOrdId(), bought.getSymbol(), bought.getSimpleStatus(), bought.getCumQty(),
                        bought.getLastOrAvgPx(), bought.getStpAct()));

        // A resting short of 3 at 50; the long of 2 at 60 fills at 50 and leaves 1 resting for
        // MAKER.
        perp(MAKER, "BTC_USDT", -3, "50", null);
        final FuturesOrderResponse long2 = perp(TEST, "BTC_USDT", 2, "60", "t-perp");
        // Size is returned as placed (2L), while cumQty is the filled amount as a double.
        assertEquals(List.of("t-perp", "BTC_USDT", SimpleOrderStatus.CLOSED, 2.0, 50.0, 2L),
                List.of(long2.getClOrdId(), long2.getSymbol(), long2.getSimpleStatus(), long2.getCumQty(),
                        long2.getLastOrAvgPx(), long2.getSize()));

        // A resting long of 4 at 70 is the bid; the short of 1 at 65 sells into it at 70.
        delivery(MAKER, 4, "70", null);
        final FuturesOrderResponse short1 = delivery(TEST, -1, "65", "t-dlv");
        // Size keeps the short sign (-1) while cumQty stays positive (1.0).
        assertEquals(List.of(DELIVERY, SimpleOrderStatus.CLOSED, 1.0, 70.0, -1L, OrderCompletionStatus.FILLED),
                List.of(short1.getSymbol(), short1.getSimpleStatus(), short1.getCumQty(), short1.getLastOrAvgPx(),
                        short1.getSize(), short1.getFinishAs()));
    }

    /**
     * Each product is cancelled a different way: spot by order id, perp by text (client id),
     * delivery by order id.
     */
    @Test
    void cancelOrderByIdOrTextInEachProduct() {
        // No asks exist after reset, so a buy at 90 rests and can be cancelled.
        final SpotOrderResponse resting = spot(TEST, "ETH_USDT", Side.BUY, "1", "90", "t-c1");
        final SpotOrderResponse spotCancelled = (SpotOrderResponse) cex.cancelOrder(TEST, new SpotCancelRequest()
                .setOrdId(resting.getOrderId()).setCurrencyPair("ETH_USDT").setAccount("spot")).block();
        assertEquals(List.of(AckStatus.NOT_FAILED, SimpleOrderStatus.CLOSED, OrderCompletionStatus.CANCELLED),
                List.of(spotCancelled.getAckStatus(), spotCancelled.getSimpleStatus(), spotCancelled.getFinishAs()));

        perp(TEST, "ETH_USDT", 3, "40", "t-c2");
        // The perp order is found by its text "t-c2" alone, with no order id or contract.
        final FuturesOrderResponse perpCancelled = (FuturesOrderResponse) cex.cancelOrder(TEST,
                new PerpetualCancelRequest().setSettle(PerpetualSettle.USDT).setClOrdId("t-c2")).block();
        assertEquals(List.of(FuturesOrderStatus.FINISHED, OrderCompletionStatus.CANCELLED, 3L, 0.0),
                List.of(perpCancelled.getStatus(), perpCancelled.getFinishAs(), perpCancelled.getLeft(), perpCancelled.getCumQty()));

        // A short of 2 at 80 with no bids rests, giving an id to cancel.
        final FuturesOrderResponse dlv = delivery(TEST, -2, "80", null);
        final FuturesOrderResponse dlvCancelled = (FuturesOrderResponse) cex.cancelOrder(TEST,
                new DeliveryCancelRequest().setSettle(DeliverySettle.USDT).setOrdId(dlv.getOrderId())).block();
        assertEquals(List.of(dlv.getOrderId(), SimpleOrderStatus.CLOSED), List.of(dlvCancelled.getOrderId(), dlvCancelled.getSimpleStatus()));
        // Reads the market's own state rather than the API, to confirm all three cancels really
        // removed the orders.
        assertEquals(List.of(), market.openOrders(market.account(Market.TEST_KEY), null));
    }

    /**
     * An order that is partly filled stays OPEN, and cumQty reports only the filled part.
     */
    @Test
    void getOrderReadsPartialFillsByIdOrText() {
        spot(MAKER, "BTC_USDT", Side.SELL, "1", "100", null);
        // Buying 3 at 100 against a single ask of 1 fills 1; the remaining 2 rest, so the order is
        // OPEN with cumQty 1 at 100.
        final SpotOrderResponse spotOrder = spot(TEST, "BTC_USDT", Side.BUY, "3", "100", "t-g1");
        final Order bySpotText = cex.getOrder(TEST, new SpotOrderQuery().setClOrdId("t-g1").setCurrencyPair("BTC_USDT")).block();
        assertEquals(List.of(spotOrder.getOrderId(), SimpleOrderStatus.OPEN, 1.0, 100.0),
                List.of(bySpotText.getOrderId(), bySpotText.getSimpleStatus(), bySpotText.getCumQty(), bySpotText.getLastOrAvgPx()));

        // A resting long of 2 at 30.
        perp(MAKER, "BTC_USDT", 2, "30", null);
        // Selling 5 at 30 fills 2 against the long and leaves 3; cumQty comes back as 2.0 even
        // though size is negative.
        final FuturesOrderResponse perpOrder = perp(TEST, "BTC_USDT", -5, "30", "t-g2");
        final Order byPerpId = cex.getOrder(TEST, new PerpetualOrderQuery().setSettle(PerpetualSettle.USDT)
                .setOrdId(perpOrder.getOrderId())).block();
        assertEquals(List.of("t-g2", SimpleOrderStatus.OPEN, 2.0, 30.0),
                List.of(byPerpId.getClOrdId(), byPerpId.getSimpleStatus(), byPerpId.getCumQty(), byPerpId.getLastOrAvgPx()));

        // No delivery orders rest after reset, so this long of 1 at 20 does not fill and cumQty is
        // 0.
        final FuturesOrderResponse dlv = delivery(TEST, 1, "20", "t-g3");
        final Order byDeliveryText = cex.getOrder(TEST, new DeliveryOrderQuery().setSettle(DeliverySettle.USDT)
                .setClOrdId("t-g3")).block();
        assertEquals(List.of(dlv.getOrderId(), DELIVERY, 0.0), List.of(byDeliveryText.getOrderId(),
                byDeliveryText.getSymbol(), byDeliveryText.getCumQty()));
    }

    /**
     * Decodes JSON and encodes queries without the market. cumQty is the magnitude of size minus
     * left: -5 - (-5) = 0 and -5 - (-3) = -2, giving 2.
     */
    @Test
    void ordersAndRequestsInTheExchangeEncoding() {
        final JacksonCodec codec = new JacksonCodec();
        // a short futures order keeps size and left negative; a spot order with no fill may lack avg_deal_price
        assertEquals(List.of(0.0, 2.0), List.of(codec.fromJson("{\"size\":-5,\"left\":-5}", FuturesOrderResponse.class).getCumQty(),
                codec.fromJson("{\"size\":-5,\"left\":-3}", FuturesOrderResponse.class).getCumQty()));
        // Both spot response types leave lastOrAvgPx null when the JSON has no average price,
        // rather than defaulting to zero.
        assertNull(codec.fromJson("{\"id\":\"1\",\"filled_amount\":\"0\"}", SpotOrderResponse.class).getLastOrAvgPx());
        assertNull(codec.fromJson("{\"id\":\"1\",\"filled_amount\":\"0\"}", SpotOpenOrders.OpenOrder.class).getLastOrAvgPx());
        // Only the field that was set appears in the query string, so unset request fields are
        // left out.
        assertEquals("action_mode=FULL", codec.toQueryString(new SpotCancelRequest().setActionMode(ActionMode.FULL)).toString());
    }

    /**
     * Spot filters by pair and status, perp by contract and status, and delivery with no filter
     * returns every order of that settle.
     */
    @Test
    void getOrdersFiltersByPairContractAndStatus() {
        spot(MAKER, "BTC_USDT", Side.SELL, "1", "100", null);
        // This buy takes the only ask at 100 and closes; "t-open" at 90 then has nothing to match
        // and rests.
        spot(TEST, "BTC_USDT", Side.BUY, "1", "100", "t-filled");
        spot(TEST, "BTC_USDT", Side.BUY, "1", "90", "t-open");
        spot(TEST, "ETH_USDT", Side.BUY, "1", "10", "t-eth");
        assertEquals(List.of("t-open"), map(cex.getOrders(TEST, new SpotOrderQuery().setCurrencyPair("BTC_USDT")
                .setStatus(SpotOrderStatus.OPEN)).block(), Order::getClOrdId));
        assertEquals(List.of("t-filled"), map(cex.getOrders(TEST, new SpotOrderQuery().setCurrencyPair("BTC_USDT")
                .setStatus(SpotOrderStatus.CLOSED)).block(), Order::getClOrdId));

        perp(TEST, "BTC_USDT", 1, "10", "t-p1");
        perp(TEST, "ETH_USDT", 1, "10", "t-p2");
        // "t-p1" is excluded by the contract filter, not by status, since both perp orders rest.
        assertEquals(List.of("t-p2"), map(cex.getOrders(TEST, new PerpetualOrderQuery().setSettle(PerpetualSettle.USDT)
                .setContract("ETH_USDT").setStatus(SpotOrderStatus.OPEN)).block(), Order::getClOrdId));

        delivery(TEST, 1, "10", "t-d1");
        delivery(TEST, 2, "11", "t-d2");
        // Both delivery orders are returned in placement order.
        assertEquals(List.of("t-d1", "t-d2"), map(cex.getOrders(TEST, new DeliveryOrderQuery()
                .setSettle(DeliverySettle.USDT)).block(), Order::getClOrdId));
    }

    /**
     * Open spot orders come back grouped by pair and then flattened into one list.
     */
    @Test
    void openSpotOrdersAreFlattenedWithTheirText() {
        spot(TEST, "BTC_USDT", Side.BUY, "1", "50", "t-o1");
        spot(TEST, "ETH_USDT", Side.SELL, "2", "500", "t-o2");
        spot(TEST, "BTC_USDT", Side.SELL, "1", "900", "t-o3");
        final List<? extends Order> open = cex.getOpenSpotOrders(TEST).block();
        // "t-o3" comes before "t-o2" although placed later, because BTC_USDT orders are grouped
        // ahead of ETH_USDT; within a pair, placement order is kept.
        assertEquals(List.of("t-o1:BTC_USDT", "t-o3:BTC_USDT", "t-o2:ETH_USDT"),
                map(open, o -> o.getClOrdId() + ":" + o.getSymbol()));
    }

    /**
     * Public trades are derived from fills; PERP is rejected.
     */
    @Test
    void latestPublicTradesComeFromFillsForSpotOnly() {
        spot(MAKER, "ETH_USDT", Side.SELL, "1", "10", null);
        spot(MAKER, "ETH_USDT", Side.SELL, "2", "11", null);
        // A buy of 2.5 at 11 takes 1@10 and then 1.5 of the 2@11, so two trades are printed and
        // the taker side is buy.
        spot(TEST, "ETH_USDT", Side.BUY, "2.5", "11", null);
        final List<? extends Trade> trades = cex.getLatestPublicTrades(AssetClass.SPOT, "ETH_USDT").block();
        // Newest trade first: the 1.5@11 fill comes after the 1@10 fill, so it leads the list.
        assertEquals(List.of("ETH_USDT buy 1.5@11.0", "ETH_USDT buy 1.0@10.0"),
                map(trades, t -> t.getSymbol() + " " + t.getSide() + " " + t.getQuantity() + "@" + t.getPrice()));
        final RuntimeException perp = assertThrows(RuntimeException.class,
                () -> cex.getLatestPublicTrades(AssetClass.PERP, "BTC_USDT").block());
        // The exception surfaces wrapped by Reactor's block(); Exceptions.unwrap gives back the
        // original to check its message.
        assertEquals("The exchange doesn't provide last trades for PERP", Exceptions.unwrap(perp).getMessage());
    }

    /**
     * Spot and perp list both pairs; the FUTURE list holds only the delivery contract.
     */
    @Test
    void instrumentsOfEveryProductAndOneByName() {
        final Map<AssetClass, ? extends List<? extends Ticker>> tickers = cex.getTickers().block();
        assertEquals(List.of("BTC_USDT", "ETH_USDT"), map(tickers.get(AssetClass.SPOT), Ticker::getSymbol));
        assertEquals(List.of("BTC_USDT", "ETH_USDT"), map(tickers.get(AssetClass.PERP), Ticker::getSymbol));
        // The delivery symbol and its parsed base and quote are joined into one string so a single
        // assertion covers all three.
        assertEquals(List.of(DELIVERY + ":BTC/USDT"), map(tickers.get(AssetClass.FUTURE),
                t -> t.getSymbol() + ":" + t.getBaseAsset() + "/" + t.getQuoteAsset()));

        final Ticker eth = cex.getSpotTickerInfo("ETH_USDT").block();
        assertEquals(List.of("ETH_USDT", "ETH", "USDT"), List.of(eth.getSymbol(), eth.getBaseAsset(), eth.getQuoteAsset()));
        perp(MAKER, "ETH_USDT", 1, "25", null);
        perp(TEST, "ETH_USDT", -1, "25", null);
        // The two ETH perp orders just above trade at 25, which is why the contract's last price
        // is "25".
        final var contract = cex.getPerpetualInfo(PerpetualSettle.USDT, "ETH_USDT").block();
        assertEquals(List.of("ETH_USDT", "ETH", "USDT", "25"), List.of(contract.getSymbol(), contract.getBaseAsset(),
                contract.getQuoteAsset(), contract.getLastPrice()));
    }

    /**
     * Spot, perp and delivery trades all fall into a single 30-day candle.
     */
    @Test
    void candlesAreBuiltFromTradesInEachProduct() {
        // Starts one second before now, in seconds, so trades placed next fall inside the window.
        final long from = System.currentTimeMillis() / 1000 - 1;
        spot(MAKER, "BTC_USDT", Side.SELL, "1", "100", null);
        spot(MAKER, "BTC_USDT", Side.SELL, "2", "120", null);
        spot(TEST, "BTC_USDT", Side.BUY, "3", "120", null);
        spot(MAKER, "BTC_USDT", Side.BUY, "1", "90", null);
        spot(TEST, "BTC_USDT", Side.SELL, "1", "90", null);
        final List<? extends CandleStick> spotCandles = cex.getOlhcv(new SpotCandleStickRequest().setCurrencyPair("BTC_USDT")
                .setInterval(CandleStickInterval.DAYS_30).setFrom(from)).block();
        final SpotCandleStick candle = (SpotCandleStick) spotCandles.get(0);
        // Trades are 1@100, 2@120 (the buy of 3 takes both asks) and 1@90: open 100, high 120, low
        // 90, close 90, volume 4, and sum 100+240+90 = 430 in quote terms.
        assertEquals(List.of(1, 100.0, 120.0, 90.0, 90.0, 4.0, "430"), List.of(spotCandles.size(), candle.getOpen(),
                candle.getHigh(), candle.getLow(), candle.getClose(), candle.getVolume(), candle.getSum().toPlainString()));
        // Candle start times align to multiples of the interval length.
        assertEquals(0, candle.getStartMs() % CandleStickInterval.DAYS_30.getMillis());

        perp(MAKER, "BTC_USDT", 2, "40", null);
        // The short of 2 sells into the long at 40, giving one trade of 2@40.
        perp(TEST, "BTC_USDT", -2, "40", null);
        final CandleStick perpCandle = cex.getOlhcv(new PerpetualCandleStickRequest().setSettle(PerpetualSettle.USDT)
                .setContract("BTC_USDT").setInterval(CandleStickInterval.DAYS_30)).block().get(0);
        assertEquals(List.of(40.0, 2.0), List.of(perpCandle.getClose(), perpCandle.getVolume()));

        // Delivery: the long of 3 buys the short at 45, giving one trade of 3@45; limit 1 asks for
        // a single candle.
        delivery(MAKER, -3, "45", null);
        delivery(TEST, 3, "45", null);
        final CandleStick dlvCandle = cex.getOlhcv(new DeliveryCandleStickRequest().setSettle(DeliverySettle.USDT)
                .setContract(DELIVERY).setInterval(CandleStickInterval.DAYS_30).setLimit(1)).block().get(0);
        assertEquals(List.of(45.0, 3.0), List.of(dlvCandle.getOpen(), dlvCandle.getVolume()));
    }

    /**
     * Last prices come from the latest trade, and book levels add up the sizes at each price.
     */
    @Test
    void marketTickersAndOrderBooksFollowTheBook() {
        spot(MAKER, "ETH_USDT", Side.SELL, "1", "12", null);
        spot(MAKER, "ETH_USDT", Side.SELL, "2", "13", null);
        spot(MAKER, "ETH_USDT", Side.SELL, "3", "13", null);
        // One bid at 9 sits under the asks, so the TEST buy at 12 only crosses the ask.
        spot(MAKER, "ETH_USDT", Side.BUY, "4", "9", null);
        spot(TEST, "ETH_USDT", Side.BUY, "1", "12", null);
        final MarketTicker spotTicker = cex.getMarketTickers(new SpotMarketTickerRequest().setCurrencyPair("ETH_USDT")).block().get(0);
        assertEquals(new BigDecimal("12"), spotTicker.getLastPrice());
        final OrderBook spotBook = cex.getOrderBook(new SpotOrderBookRequest().setCurrencyPair("ETH_USDT").setLimit(5)).block();
        // The ask at 12 was taken, leaving 2 and 3 at 13 merged into one level 13x5.
        assertEquals(List.of("13x5"), map(spotBook.getResult().getAsks(), GateIOCexTest::level));
        assertEquals(List.of("9x4"), map(spotBook.getResult().getBids(), GateIOCexTest::level));

        // Two perp bids, 5@30 and 1@31; the short of 1 at 31 takes the higher one.
        perp(MAKER, "BTC_USDT", 5, "30", null);
        perp(MAKER, "BTC_USDT", 1, "31", null);
        perp(TEST, "BTC_USDT", -1, "31", null);
        assertEquals(new BigDecimal("31"), cex.getMarketTickers(new PerpetualMarketTickerRequest()
                .setSettle(PerpetualSettle.USDT).setContract("BTC_USDT")).block().get(0).getLastPrice());
        // After the 31 bid is taken, only the 30 level with size 5 remains.
        assertEquals(List.of("30x5"), map(cex.getOrderBook(new PerpetualOrderBookRequest(PerpetualSettle.USDT, "BTC_USDT"))
                .block().getResult().getBids(), GateIOCexTest::level));

        delivery(MAKER, -2, "60", null);
        delivery(MAKER, -1, "61", null);
        // Buys 1 of the 2 resting at 60, leaving one unit there and one at 61.
        delivery(TEST, 1, "60", null);
        assertEquals(new BigDecimal("60"), cex.getMarketTickers(new DeliveryMarketTickerRequest()
                .setSettle(DeliverySettle.USDT).setContract(DELIVERY)).block().get(0).getLastPrice());
        // Asks are ordered from the lowest price up: 60 before 61.
        assertEquals(List.of("60x1", "61x1"), map(cex.getOrderBook(new DeliveryOrderBookRequest(DeliverySettle.USDT, DELIVERY))
                .block().getResult().getAsks(), GateIOCexTest::level));
    }

    /**
     * Formats a level as price x size; toPlainString keeps the numbers out of exponent notation so
     * string comparisons stay stable.
     */
    private static String level(PriceLevel level) {
        return level.getPrice().toPlainString() + "x" + level.getSize().toPlainString();
    }

    /**
     * TEST buys 2 BTC at 100, then rests a buy of 1 at 50 and a sell of 0.5 at 200; locked holds
     * what the open orders reserve.
     */
    @Test
    void spotBalancesShowFillsAndWhatOpenOrdersLock() {
        spot(MAKER, "BTC_USDT", Side.SELL, "2", "100", null);
        spot(TEST, "BTC_USDT", Side.BUY, "2", "100", null);
        spot(TEST, "BTC_USDT", Side.BUY, "1", "50", null);
        spot(TEST, "BTC_USDT", Side.SELL, "0.5", "200", null);
        final Map<String, SpotAccount> accounts = cex.getSpotAccounts(TEST).block().stream()
                .collect(Collectors.toMap(SpotAccount::getCurrency, a -> a));
        // BTC available 1000001.5 plus locked 0.5 equals 1000002, the starting 1000000 plus the 2
        // bought; the 0.5 is held by the resting sell.
        assertEquals(List.of("1000001.5", "0.5"), List.of(accounts.get("BTC").getAvailable().toPlainString(),
                accounts.get("BTC").getLocked().toPlainString()));
        // USDT: 1000000 minus 200 paid for the fill minus 50 locked by the resting buy gives
        // 999750, so no fee is taken.
        assertEquals(List.of("999750", "50"), List.of(accounts.get("USDT").getAvailable().toPlainString(),
                accounts.get("USDT").getLocked().toPlainString()));
    }

    /**
     * TEST goes long 2@50 and 8@60, then sells 4 at 40 into MAKER's buy; the position and the
     * order's user id are checked.
     */
    @Test
    void perpetualPositionsAndAccountDetailOfTheTestKey() {
        perp(MAKER, "ETH_USDT", -2, "50", null);
        perp(TEST, "ETH_USDT", 2, "50", null);
        perp(MAKER, "ETH_USDT", -8, "60", null);
        final FuturesOrderResponse second = perp(TEST, "ETH_USDT", 8, "60", null);
        perp(TEST, "ETH_USDT", -4, "40", null);
        perp(MAKER, "ETH_USDT", 4, "40", null);
        // Mark price 40 is the last trade, the close of 4.
        final FuturesPosition position = cex.getPerpetualPositions(PerpetualSettle.USDT, TEST).block().get(0);
        // 2 at 50 and 8 at 60 average 58; closing 4 keeps the entry
        assertEquals(List.of("ETH_USDT", 6L, "58", "40", FuturesPosition.Mode.SINGLE), List.of(position.getContract(),
                position.getSize(), position.getEntryPrice(), position.getMarkPrice(), position.getMode()));
        // The user id on a placed order equals the account detail's user id for the same key.
        assertEquals((long) second.getUser(), cex.getAccountDetail(TEST).block().getUserId());
        // The BTC settle has no positions for this key, so the list is empty rather than null.
        assertEquals(List.of(), cex.getPerpetualPositions(PerpetualSettle.BTC, TEST).block());
    }

    /**
     * Each exchange label in a failed call maps to one ErrorCode; several labels share
     * INVALID_ARGUMENT.
     */
    @Test
    void errorsAreMappedFromGateLabels() {
        final Credentials wrongSecret = new Credentials(Market.TEST_KEY, "not-the-secret");
        // Right key, wrong secret: the signature check fails, not the key lookup.
        assertEquals(ErrorCode.INVALID_ARGUMENT, failure(() -> cex.getSpotAccounts(wrongSecret).block(), "INVALID_SIGNATURE"));
        assertEquals(ErrorCode.INVALID_ARGUMENT, failure(() -> cex.getAccountDetail(new Credentials("nobody", "x")).block(), "INVALID_KEY"));
        assertEquals(ErrorCode.UNKNOWN_ORDER, failure(() -> cex.getOrder(TEST, new SpotOrderQuery().setOrdId("404")).block(), "ORDER_NOT_FOUND"));
        // An order that filled nothing and did not rest leaves no order that a cancel can find.
        final FuturesOrderResponse gone = perp(TEST, "BTC_USDT", 1, "0", null); // market order, nothing to take
        assertEquals(ErrorCode.UNKNOWN_ORDER, failure(() -> cex.cancelOrder(TEST, new PerpetualCancelRequest()
                .setSettle(PerpetualSettle.USDT).setOrdId(gone.getOrderId())).block(), "ORDER_NOT_FOUND"));
        // The first buy at 600000 locks 600000 of the 1000000 USDT; the second would need 1200000
        // in all, so it fails with BALANCE_NOT_ENOUGH.
        spot(TEST, "ETH_USDT", Side.BUY, "1", "600000", null);
        assertEquals(ErrorCode.INSUFFICIENT_BALANCE, failure(() -> spot(TEST, "ETH_USDT", Side.BUY, "1", "600000", null), "BALANCE_NOT_ENOUGH"));
        assertEquals(ErrorCode.INVALID_SYMBOL, failure(() -> cex.getSpotTickerInfo("XRP_USDT").block(), "INVALID_CURRENCY_PAIR"));
        // An unknown perp contract maps to INVALID_ARGUMENT, while an unknown spot pair maps to
        // INVALID_SYMBOL.
        assertEquals(ErrorCode.INVALID_ARGUMENT, failure(() -> perp(TEST, "DOGE_USDT", 1, "1", null), "CONTRACT_NOT_FOUND"));
        // A delivery size of 0 is rejected as SIZE_TOO_SMALL, which maps to INVALID_QTY.
        assertEquals(ErrorCode.INVALID_QTY, failure(() -> delivery(TEST, 0, "1", null), "SIZE_TOO_SMALL"));
    }
}
