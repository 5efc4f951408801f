/*
 * Exercises the REST client end to end against an in-memory Market. Each test starts from a reset
 * market and seeds resting orders straight into it from the maker account. It then calls a client
 * method with the test account's credentials, blocks on the returned Mono, and checks both the
 * decoded result and the market's own state. The helpers build OrderRequest and OrderQuery objects
 * so each test sets only the fields it needs. assertError checks both the exchange's raw error
 * code and the ErrorCode it maps to. The expected numbers follow the market's matching: a crossing
 * order fills at the resting order's price, best price first.
 */
package brivaza.cxtl.exchanges.woox.api.vX.lib;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import brivaza.cxtl.common.auth.Credentials;
import brivaza.cxtl.common.exception.CxtlApiException;
import brivaza.cxtl.common.exception.ErrorCode;
import brivaza.cxtl.exchanges.a.specification.domain.Ack;
import brivaza.cxtl.exchanges.a.specification.domain.AckStatus;
import brivaza.cxtl.exchanges.a.specification.domain.AssetClass;
import brivaza.cxtl.exchanges.a.specification.domain.Order;
import brivaza.cxtl.exchanges.a.specification.domain.SimpleOrderStatus;
import brivaza.cxtl.exchanges.a.specification.domain.Trade;
import brivaza.cxtl.exchanges.woox.api.vX.domain.data.OrderAck;
import brivaza.cxtl.exchanges.woox.api.vX.domain.data.OrderStatus;
import brivaza.cxtl.exchanges.woox.api.vX.domain.data.OrderType;
import brivaza.cxtl.exchanges.woox.api.vX.domain.data.Side;
import brivaza.cxtl.exchanges.woox.api.vX.domain.data.WooOrder;
import brivaza.cxtl.exchanges.woox.api.vX.domain.data.WooTicker;
import brivaza.cxtl.exchanges.woox.api.vX.domain.request.CancelOrderRequest;
import brivaza.cxtl.exchanges.woox.api.vX.domain.request.OrderQuery;
import brivaza.cxtl.exchanges.woox.api.vX.domain.request.OrderRequest;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import reactor.core.publisher.Mono;
import stubs.Market;
import stubs.StandIn;
import stubs.woox.WooXStandIn;

class WooXRestClientTest {
    private static final String BTC = "SPOT_BTC_USDT";
    /**
     * Key and secret of the market's built-in test account, so orders placed through the client
     * appear under market.account(Market.TEST_KEY), which the tests read back.
     */
    private static final Credentials CREDS = new Credentials(Market.TEST_KEY, Market.TEST_SECRET);

    private final Market market = StandIn.start().market(WooXStandIn.SLUG);
    private final WooXRestClient client = new WooXExchangeFactory(WooXExchangeFactory.UNIT_TEST).buildCex();

    @BeforeEach
    void reset() {
        // Clears orders, fills and trades and refunds every balance, so resting orders from one
        // test cannot fill against the next. The order id counter is not reset, so ids keep
        // growing across tests and none is hardcoded.
        market.reset();
    }

    /**
     * Rests a GTC limit order from the maker account directly in the market, with no client id. It
     * fills only if it crosses an order already resting, so tests call it before placing their own
     * order.
     */
    private Market.Order maker(String side, String price, String qty) {
        return market.place(market.account(Market.MAKER_KEY), BTC, side, new BigDecimal(price), new BigDecimal(qty), null, "GTC");
    }

    /**
     * Price may be null, which is the BAD_PX case, and clientId may be null; every request uses
     * the one BTC spot symbol.
     */
    private static OrderRequest order(Side side, OrderType type, Double price, double qty, Long clientId) {
        final OrderRequest r = new OrderRequest();
        r.setSymbol(BTC);
        r.setSide(side);
        r.setOrderType(type);
        r.setOrderPrice(price);
        r.setOrderQuantity(qty);
        r.setClientOrderId(clientId);
        return r;
    }

    /**
     * Blocks on the client's Mono so the test can assert on the ack directly; an error signal
     * comes out of block as a thrown exception.
     */
    private OrderAck place(Side side, OrderType type, Double price, double qty, Long clientId) {
        return client.placeOrder(CREDS, order(side, type, price, qty, clientId)).block();
    }

    /**
     * Any of the three may be null; the getOrder tests set one at a time to reach each lookup
     * path.
     */
    private static OrderQuery query(Long orderId, Long clientId, OrderStatus status) {
        final OrderQuery q = new OrderQuery();
        q.setOrderId(orderId);
        q.setClientOrderId(clientId);
        q.setStatus(status);
        return q;
    }

    @Test
    void placeOrderFillsAgainstTheRestingOrder() {
        final Market.Order resting = maker("SELL", "30000", "0.5");
        // The buy crosses because the resting ask of 30000 is at or below its 30100 limit. It
        // fills min(0.2, 0.5) = 0.2 at the maker's price of 30000.
        final OrderAck ack = place(Side.BUY, OrderType.LIMIT, 30100.0, 0.2, 42L);

        assertEquals(AckStatus.SUCCESS, ack.getAckStatus());
        // The numeric client id 42L comes back as the string 42. The ack echoes the request's
        // price and quantity, not the fill price.
        assertEquals("42", ack.getClOrdId());
        assertEquals("LIMIT", ack.getOrderType());
        assertEquals(30100.0, ack.getOrderPrice());
        assertEquals(0.2, ack.getOrderQuantity());
        final Market.Order taker = market.order(market.account(Market.TEST_KEY), ack.getOrderId());
        assertEquals("42", taker.clientId);
        assertEquals(Market.Status.FILLED, taker.status);
        // Uses compareTo rather than equals because avgPrice divides the 6000 notional by 0.2
        // filled and strips trailing zeros. That gives a scale unlike new BigDecimal("30000").
        assertEquals(0, new BigDecimal("30000").compareTo(taker.avgPrice()));
        // The maker's order keeps 0.5 - 0.2 = 0.3 resting.
        assertEquals(0, new BigDecimal("0.3").compareTo(resting.remaining()));
    }

    @Test
    void cancelByOrderIdAndByClientOrderId() {
        // Two buys with no maker orders to meet cannot fill, so both stay open to be cancelled.
        final String byId = place(Side.BUY, OrderType.LIMIT, 100.0, 1, 7L).getOrderId();
        place(Side.BUY, OrderType.LIMIT, 101.0, 1, 8L);
        final Market.Account test = market.account(Market.TEST_KEY);

        final CancelOrderRequest cancel = new CancelOrderRequest();
        cancel.setOrderId(Long.parseLong(byId));
        // Both ids are set here, and the ack must carry the exchange order id byId.
        cancel.setClientOrderId(7L);
        final Ack first = client.cancelOrder(CREDS, cancel).block();
        assertEquals(byId, first.getOrderId());
        assertEquals(AckStatus.SUCCESS, first.getAckStatus());
        assertEquals(Market.Status.CANCELED, market.order(test, byId).status);

        final CancelOrderRequest byClient = new CancelOrderRequest();
        // Only the client id is set this time. The assertion below expects the ack's order id to
        // be that client id, 8, rather than an exchange id.
        byClient.setClientOrderId(8L);
        final Ack second = client.cancelOrder(CREDS, byClient).block();
        assertEquals("8", second.getOrderId());
        assertEquals(Market.Status.CANCELED, market.orderByClientId(test, "8").status);
        // After both cancels the test account has no NEW or PARTIALLY_FILLED order left.
        assertTrue(market.openOrders(test, null).isEmpty());
    }

    @Test
    void getOrderByIdByClientIdAndFromTheList() {
        maker("SELL", "28900", "0.1");
        // Buying 0.3 at 29000 crosses the 0.1 ask at 28900: 0.1 fills at 28900 and 0.2 rests. The
        // market status is therefore PARTIALLY_FILLED, which is read back as PARTIAL_FILLED with
        // simple status OPEN.
        final String id = place(Side.BUY, OrderType.LIMIT, 29000.0, 0.3, 11L).getOrderId();

        final Order byId = client.getOrder(CREDS, query(Long.parseLong(id), null, null)).block();
        assertEquals(id, byId.getOrderId());
        assertEquals("11", byId.getClOrdId());
        assertEquals(BTC, byId.getSymbol());
        assertEquals(0.1, byId.getCumQty());
        assertEquals(28900.0, byId.getLastOrAvgPx());
        assertEquals(OrderStatus.PARTIAL_FILLED, ((WooOrder) byId).getStatus());
        assertEquals(SimpleOrderStatus.OPEN, byId.getSimpleStatus());
        assertEquals(id, client.getOrder(CREDS, query(null, 11L, null)).block().getOrderId());
        // Looking up by status alone returns the single INCOMPLETE order, the partially filled
        // one.
        assertEquals(id, client.getOrder(CREDS, query(null, null, OrderStatus.INCOMPLETE)).block().getOrderId());
        // no FILLED order: the list is empty and the Mono completes empty
        assertNull(client.getOrder(CREDS, query(null, null, OrderStatus.FILLED)).block());
    }

    @Test
    void listOrdersAndOpenOrders() {
        maker("SELL", "30000", "1");
        // The IOC buy takes 0.4 of the 1 at 30000 and ends FILLED. The next buy at 100 is below
        // the 0.6 ask still resting, so it rests as NEW.
        final String filled = place(Side.BUY, OrderType.IOC, 30000.0, 0.4, null).getOrderId();
        final String open = place(Side.BUY, OrderType.LIMIT, 100.0, 2, null).getOrderId();

        // An empty query lists the test account's orders oldest first, in the order the market
        // stores them. The maker's order belongs to another account and is absent.
        final List<WooOrder> all = client.getOrders(CREDS, new OrderQuery()).block();
        assertEquals(List.of(filled, open), all.stream().map(WooOrder::getOrderId).collect(Collectors.toList()));
        assertEquals(List.of(OrderStatus.FILLED, OrderStatus.NEW), all.stream().map(WooOrder::getStatus).collect(Collectors.toList()));
        assertEquals(0.4, all.get(0).getCumQty());
        // Only the resting limit order counts as open; the filled IOC order drops out.
        final List<WooOrder> openOrders = client.getOpenOrders(CREDS, new OrderQuery()).block();
        assertEquals(List.of(open), openOrders.stream().map(WooOrder::getOrderId).collect(Collectors.toList()));
        assertEquals(SimpleOrderStatus.OPEN, openOrders.get(0).getSimpleStatus());
    }

    @Test
    void tickersAreGroupedByTheSymbolPrefix() {
        final Map<AssetClass, List<WooTicker>> tickers = client.getTickers().block();
        // The expected map is built from the market's own instruments, keyed by each instrument's
        // assetClass string through AssetClass.valueOf. The test therefore follows whatever
        // instruments the market holds.
        final Map<AssetClass, List<WooTicker>> expected = market.instruments().stream().collect(Collectors.groupingBy(
                i -> AssetClass.valueOf(i.assetClass()),
                Collectors.mapping(i -> new WooTicker(i.symbol(), i.base(), i.quote()), Collectors.toList())));
        assertEquals(expected, tickers);
        // Guards against a vacuous pass: the market must hold both spot and perp instruments for
        // the grouping to be exercised.
        assertTrue(tickers.containsKey(AssetClass.SPOT) && tickers.containsKey(AssetClass.PERP));
    }

    @Test
    void latestPublicTradeKeepsTheAssetClassOfTheSymbol() {
        maker("SELL", "30000", "1");
        maker("SELL", "30050", "1");
        // The first IOC buy takes 0.25 at 30000, leaving 0.75 there. The second buys 1.5 up to
        // 30050: best price first, it takes the 0.75 at 30000, then 0.75 of the ask at 30050. The
        // newest trade is therefore 0.75 at 30050 with taker side BUY.
        place(Side.BUY, OrderType.IOC, 30000.0, 0.25, null);
        place(Side.BUY, OrderType.IOC, 30050.0, 1.5, null);

        // Three trades happened, but the test expects only the newest one back.
        final List<? extends Trade> trades = client.getLatestPublicTrades(AssetClass.SPOT, BTC).block();
        assertEquals(1, trades.size());
        assertEquals(BTC, trades.get(0).getSymbol());
        assertEquals(30050.0, trades.get(0).getPrice());
        assertEquals(0.75, trades.get(0).getQuantity());
        assertEquals("BUY", trades.get(0).getSide());
        // The same symbol under PERP yields an empty list, while FUTURE is rejected as
        // INVALID_SYMBOL.
        assertTrue(client.getLatestPublicTrades(AssetClass.PERP, BTC).block().isEmpty());
        final CxtlApiException e = assertThrows(CxtlApiException.class,
                () -> client.getLatestPublicTrades(AssetClass.FUTURE, BTC).block());
        assertEquals(ErrorCode.INVALID_SYMBOL, e.getErrorCode());
    }

    @Test
    void applicationIdComesFromTheV3Balances() {
        final String id = client.getAssets(CREDS).block().getApplicationId();
        // The expected id is derived by WooXStandIn from the test account, and the maker's
        // credentials must give a different one, so the id follows the credentials.
        assertEquals(WooXStandIn.applicationId(market.account(Market.TEST_KEY)), id);
        final Credentials maker = new Credentials(Market.MAKER_KEY, Market.MAKER_SECRET);
        assertNotEquals(id, client.getAssets(maker).block().getApplicationId());
    }

    @Test
    void badSignaturesFailInV1AndV3() {
        // Right key with the wrong secret, so the signature computed from it cannot match the
        // account's.
        final Credentials wrong = new Credentials(Market.TEST_KEY, "not-the-secret");
        assertError("-1000", ErrorCode.UNKNOWN_ERROR,
                () -> client.placeOrder(wrong, order(Side.BUY, OrderType.LIMIT, 100.0, 1, null)));
        assertError("-1000", ErrorCode.UNKNOWN_ERROR, () -> client.getOrders(wrong, new OrderQuery()));
        assertError("-1000", ErrorCode.UNKNOWN_ERROR, () -> client.getAssets(wrong));
        // The rejected placeOrder must not have created an order in the market.
        assertTrue(market.orders(market.account(Market.TEST_KEY), null).isEmpty());
    }

    @Test
    void exchangeCodesMapToErrorCodes() {
        // 1e9 at 30000 costs 3e13 quote, far above the 1000000 initial balance, so the market
        // refuses it for insufficient balance.
        assertError("-1008", ErrorCode.INSUFFICIENT_BALANCE,
                () -> client.placeOrder(CREDS, order(Side.BUY, OrderType.LIMIT, 30000.0, 1e9, null)));
        // A zero quantity fails the market's positive-quantity check.
        assertError("-1104", ErrorCode.INVALID_QTY,
                () -> client.placeOrder(CREDS, order(Side.BUY, OrderType.LIMIT, 30000.0, 0, null)));
        // A LIMIT order sent with no price.
        assertError("-1102", ErrorCode.BAD_PX,
                () -> client.placeOrder(CREDS, order(Side.BUY, OrderType.LIMIT, null, 1, null)));
        final CancelOrderRequest cancel = new CancelOrderRequest();
        // Client id 999 was never used since the reset, so no open order matches.
        cancel.setClientOrderId(999L);
        assertError("-1005", ErrorCode.UNKNOWN_ORDER, () -> client.cancelOrder(CREDS, cancel));
        assertError("-1005", ErrorCode.UNKNOWN_ORDER, () -> client.getOrder(CREDS, query(999L, null, null)));
        assertError("-1005", ErrorCode.UNKNOWN_ORDER, () -> client.getOrder(CREDS, query(null, 999L, null)));
    }

    /**
     * call.get() also runs inside assertThrows, so an error thrown while building the Mono is
     * caught as well as one emitted on block.
     */
    private static void assertError(String code, ErrorCode errorCode, Supplier<Mono<?>> call) {
        final CxtlApiException e = assertThrows(CxtlApiException.class, () -> call.get().block());
        assertEquals(code, e.getExchangeErrorCode());
        assertEquals(errorCode, e.getErrorCode());
    }
}
