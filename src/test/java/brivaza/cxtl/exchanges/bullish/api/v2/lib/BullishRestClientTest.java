/*
 * The REST jobs of the Bullish client against the stand-in: login, orders, cancels, queries,
 * instruments, public trades, balances and trading accounts, and how errors are mapped.
 */
package brivaza.cxtl.exchanges.bullish.api.v2.lib;

import brivaza.cxtl.common.auth.Credentials;
import brivaza.cxtl.common.exception.CxtlApiException;
import brivaza.cxtl.common.exception.ErrorCode;
import brivaza.cxtl.exchanges.a.specification.domain.AckStatus;
import brivaza.cxtl.exchanges.a.specification.domain.AssetClass;
import brivaza.cxtl.exchanges.a.specification.domain.SimpleOrderStatus;
import brivaza.cxtl.exchanges.bullish.api.v2.domain.BullishAck;
import brivaza.cxtl.exchanges.bullish.api.v2.domain.BullishBalance;
import brivaza.cxtl.exchanges.bullish.api.v2.domain.BullishInstrument;
import brivaza.cxtl.exchanges.bullish.api.v2.domain.BullishOrder;
import brivaza.cxtl.exchanges.bullish.api.v2.domain.BullishOrderQuery;
import brivaza.cxtl.exchanges.bullish.api.v2.domain.BullishOrderStatus;
import brivaza.cxtl.exchanges.bullish.api.v2.domain.BullishTrade;
import brivaza.cxtl.exchanges.bullish.api.v2.domain.CancelOrderRequest;
import brivaza.cxtl.exchanges.bullish.api.v2.domain.CreateOrderRequest;
import brivaza.cxtl.exchanges.bullish.api.v2.domain.Side;
import brivaza.cxtl.exchanges.bullish.api.v2.domain.Tif;
import brivaza.cxtl.exchanges.bullish.api.v2.domain.auth.BullishLoginResponse;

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

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Each test seeds the market through the maker account, acts through the client for the account
 * named "test", and then checks both the client's replies and the orders the market recorded.
 */
class BullishRestClientTest {
    private static final String SYMBOL = "BTCUSDC";
    private static final String PERP = "BTC-USDC-PERP";
    /**
     * The fourth argument is what getAccount returns; its value "test" matches the trading account
     * used in the orders, cancels and queries below.
     */
    private static final Credentials CREDS = new Credentials(Market.TEST_KEY, Market.TEST_SECRET, null, "test");
    /**
     * The market is started once for the class, while the client is rebuilt before each test, so
     * the session that initOrGet caches starts empty every time.
     */
    private static Market market;
    private BullishRestClient client;

    @BeforeAll
    static void start() {
        market = StandIn.start().market("bullish");
    }

    @BeforeEach
    void reset() {
        market.reset();
        client = new BullishExchangeFactory(BullishExchangeFactory.UNIT_TEST).buildCex();
    }

    private static void rest(String symbol, String side, String price, String quantity) {
        market.place(market.account(Market.MAKER_KEY), symbol, side, new BigDecimal(price), new BigDecimal(quantity), null, "GTC");
    }

    /**
     * The first argument is the current time in milliseconds; a null client order id is allowed,
     * and the price is a boxed Double.
     */
    private static CreateOrderRequest order(String clientOrderId, String symbol, Side side, Double price, double quantity) {
        return new CreateOrderRequest(System.currentTimeMillis(), clientOrderId, symbol, side, Tif.GTC, price, quantity, "test");
    }

    private BullishAck place(String clientOrderId, Side side, double price, double quantity) {
        return client.placeOrder(CREDS, order(clientOrderId, SYMBOL, side, price, quantity)).block();
    }

    /**
     * Reads the order as the market recorded it for the test account, rather than as the client
     * reported it.
     */
    private static Market.Order stored(String orderId) {
        return market.order(market.account(Market.TEST_KEY), orderId);
    }

    /**
     * compareTo ignores scale, so "0.5" matches 0.50, which BigDecimal.equals would reject.
     */
    private static void assertDecimal(String expected, BigDecimal actual) {
        assertEquals(0, new BigDecimal(expected).compareTo(actual), expected + " vs " + actual);
    }

    @Test
    void loginIssuesATokenThatPrivateCallsCacheAndReuse() {
        final BullishLoginResponse login = client.login(CREDS).block();
        assertEquals(Market.TEST_KEY, login.getAuthorizer());
        assertNotNull(login.getToken());

        // After a private call, initOrGet still returns the same instance, so the session is
        // cached per client.
        final JwtTokenGenerator session = client.initOrGet(CREDS).block();
        client.getAccounts(CREDS).block();
        assertSame(session, client.initOrGet(CREDS).block());
        // The cached session logged in on its own, so its token differs from the token of the
        // standalone login above.
        assertNotEquals(login.getToken(), session.getJwtToken());
    }

    @Test
    void placeOrderIsSignedAndFillsAgainstTheRestingOrder() {
        // The maker sells 2 at 30000, so the buy of 0.5 at 30100 fills at the maker's 30000.
        rest(SYMBOL, "SELL", "30000", "2");

        final BullishAck ack = place("c-1", Side.BUY, 30100.0, 0.5);

        assertEquals(AckStatus.SUCCESS, ack.getAckStatus());
        final Market.Order order = stored(ack.getOrderId());
        assertEquals("c-1", order.clientId);
        assertDecimal("0.5", order.filled);
        assertDecimal("30000", order.avgPrice());
    }

    @Test
    void cancelByOrderIdClientIdAndSymbol() {
        // Nothing is on the book, so all three orders rest: two bids below the ask and an ask at
        // 31000.
        final String first = place("c-1", Side.BUY, 29000.0, 1).getOrderId();
        final String second = place("c-2", Side.BUY, 28000.0, 1).getOrderId();
        final String third = place("c-3", Side.SELL, 31000.0, 1).getOrderId();

        assertEquals(first, client.cancelOrder(CREDS, CancelOrderRequest.cancelByOrderId(SYMBOL, first, "test")).block().getOrderId());
        assertEquals(second, client.cancelOrder(CREDS, CancelOrderRequest.cancelByClOrdId(SYMBOL, "c-2", "test")).block().getOrderId());
        // Cancel-all for the symbol catches the third order, which neither cancel above touched.
        client.cancelOrder(CREDS, CancelOrderRequest.cancelAllForSymbol(SYMBOL, "test")).block();

        for (String id : List.of(first, second, third)) {
            assertEquals(Market.Status.CANCELED, stored(id).status);
        }
    }

    @Test
    void getOrdersFiltersTheAccountsOrders() {
        // The order at 30000 takes the maker's whole 1 and closes; the order for 2 at 29000 rests.
        rest(SYMBOL, "SELL", "30000", "1");
        final String filled = place("c-1", Side.BUY, 30000.0, 1).getOrderId();
        final String open = place("c-2", Side.BUY, 29000.0, 2).getOrderId();

        final List<BullishOrder> all = client.getOrders(CREDS, BullishOrderQuery.builder().symbol(SYMBOL).build()).block();
        // The newest order comes first, so the open order is listed before the filled one.
        assertEquals(List.of(open, filled), all.stream().map(BullishOrder::getOrderId).toList());
        assertEquals(BullishOrderStatus.CLOSED, all.get(1).getStatus());
        assertEquals(1.0, all.get(1).getCumQty());
        assertEquals(30000.0, all.get(1).getLastOrAvgPx());
        assertEquals(2.0, all.get(0).getQuantity());

        final List<BullishOrder> openOnly = client.getOrders(CREDS,
                BullishOrderQuery.builder().status(BullishOrderStatus.OPEN).tradingAccount("test").build()).block();
        assertEquals(List.of(open), openOnly.stream().map(BullishOrder::getOrderId).toList());
        // The test account placed only buys, and the maker's sell belongs to another account, so a
        // SELL filter finds nothing.
        assertTrue(client.getOrders(CREDS, BullishOrderQuery.builder().side(Side.SELL).build()).block().isEmpty());
    }

    @Test
    void getOrderGivesTheFirstMatchOrNothing() {
        // The maker offers only 0.4, so the buy of 1 fills partly and stays open.
        rest(SYMBOL, "SELL", "30000", "0.4");
        final String id = place("c-1", Side.BUY, 30000.0, 1).getOrderId();

        final BullishOrder order = (BullishOrder) client.getOrder(CREDS, BullishOrderQuery.builder().clientOrderId("c-1").build()).block();
        assertEquals(id, order.getOrderId());
        assertEquals("c-1", order.getClOrdId());
        assertEquals(0.4, order.getCumQty());
        assertEquals(30000.0, order.getLastOrAvgPx());
        assertEquals(SimpleOrderStatus.OPEN, order.getSimpleStatus());

        // With no match, the Mono completes empty and block returns null.
        assertNull(client.getOrder(CREDS, BullishOrderQuery.builder().clientOrderId("none").build()).block());
    }

    @Test
    void getTickersGroupsTheInstrumentsBySpotAndPerp() {
        final Map<AssetClass, List<BullishInstrument>> tickers = client.getTickers().block();

        // Every market instrument must appear under its asset class, found by AssetClass.valueOf
        // of the instrument's class name, with the same base and quote.
        for (Market.Instrument i : market.instruments()) {
            final BullishInstrument ticker = tickers.get(AssetClass.valueOf(i.assetClass())).stream()
                    .filter(t -> t.getSymbol().equals(i.symbol())).findFirst().orElseThrow();
            assertEquals(i.base(), ticker.getBaseAsset());
            assertEquals(i.quote(), ticker.getQuoteAsset());
        }
        // The total count matches, so the client adds no instruments of its own.
        assertEquals(market.instruments().size(), tickers.values().stream().mapToInt(List::size).sum());
    }

    @Test
    void latestPublicTradesKeepTheRequestedAssetClass() {
        rest(SYMBOL, "SELL", "30000", "1");
        rest(PERP, "SELL", "30050", "1");
        // The spot buy of 0.3 trades at the maker's 30000; the perp buy of 0.2 then trades at
        // 30050.
        place("c-1", Side.BUY, 30500.0, 0.3);
        client.placeOrder(CREDS, order("c-2", PERP, Side.BUY, 30100.0, 0.2)).block();

        final List<BullishTrade> spot = client.getLatestPublicTrades(AssetClass.SPOT, SYMBOL).block();
        assertEquals(1, spot.size());
        assertEquals(30000.0, spot.get(0).getPrice());
        assertEquals(0.3, spot.get(0).getQuantity());
        assertEquals("BUY", spot.get(0).getSide());
        assertEquals(0.2, client.getLatestPublicTrades(AssetClass.PERP, PERP).block().get(0).getQuantity());
        // Asking for a perp symbol under SPOT returns nothing, because the asset class filters the
        // trades as well as the symbol.
        assertTrue(client.getLatestPublicTrades(AssetClass.SPOT, PERP).block().isEmpty());
    }

    @Test
    void balancesShowFillsAndWhatOpenOrdersLock() {
        rest(SYMBOL, "SELL", "30000", "1");
        // 0.5 fills at 30000 and costs 15000 USDC; the bid of 1 at 29000 rests and locks 29000
        // USDC.
        place("c-1", Side.BUY, 30000.0, 0.5);
        place("c-2", Side.BUY, 29000.0, 1);

        final Map<String, BullishBalance> balances = client.getBalances(CREDS).block().stream()
                .collect(Collectors.toMap(BullishBalance::getAssetSymbol, b -> b));
        // Starting from 1,000,000 of each asset: BTC gains 0.5 to reach 1,000,000.5, and USDC
        // available is 1,000,000 - 15,000 - 29,000 = 956,000.
        assertEquals(1000000.5, balances.get("BTC").getAvailableQuantity());
        assertEquals(1000000 - 15000 - 29000, balances.get("USDC").getAvailableQuantity());
        assertEquals(29000.0, balances.get("USDC").getLockedQuantity());
        assertEquals("test", balances.get("BTC").getTradingAccountId());
        assertNotNull(balances.get("BTC").getUpdatedAtDatetime());
    }

    @Test
    void accountsListTheKeysTradingAccount() {
        // The key has exactly one trading account, the one named in the credentials.
        assertEquals(List.of(CREDS.getAccount()),
                client.getAccounts(CREDS).block().stream().map(a -> a.getTradingAccountId()).toList());
    }

    @Test
    void errorsBecomeCxtlApiExceptionsWithTheMappedCode() {
        final Credentials wrongSecret = new Credentials(Market.TEST_KEY, "wrong-secret", null, "test");
        // A wrong secret fails the same way on a read and on an order, with 2001 mapped to
        // UNKNOWN_ERROR.
        assertError("2001", ErrorCode.UNKNOWN_ERROR, client.getBalances(wrongSecret));
        assertError("2001", ErrorCode.UNKNOWN_ERROR, client.placeOrder(wrongSecret, order("c-1", SYMBOL, Side.BUY, 1.0, 1)));
        assertError("2009", ErrorCode.INVALID_SYMBOL, client.placeOrder(CREDS, order("c-2", "NOPE", Side.BUY, 1.0, 1)));
        // 1000 BTC at 30000 would need 30,000,000 USDC against 1,000,000 held.
        assertError("3003", ErrorCode.INSUFFICIENT_BALANCE, client.placeOrder(CREDS, order("c-3", SYMBOL, Side.BUY, 30000.0, 1000)));
        // An unknown order id on cancel gives 3002, which maps to UNKNOWN_ERROR and not to
        // UNKNOWN_ORDER.
        assertError("3002", ErrorCode.UNKNOWN_ERROR, client.cancelOrder(CREDS, CancelOrderRequest.cancelByOrderId(SYMBOL, "1", "test")));
        assertError("2009", ErrorCode.INVALID_SYMBOL, client.getLatestPublicTrades(AssetClass.SPOT, "NOPE"));
        // The unsupported asset class is reported through the Mono, since the call itself runs
        // outside assertThrows and must return normally.
        assertError("ASSET_CLASS_NOT_SUPPORTED", ErrorCode.INVALID_SYMBOL, client.getLatestPublicTrades(AssetClass.OPTION, SYMBOL));
    }

    /**
     * This takes the exchange code first and the mapped ErrorCode second.
     */
    private static void assertError(String code, ErrorCode errorCode, Mono<?> call) {
        final CxtlApiException e = assertThrows(CxtlApiException.class, call::block);
        assertEquals(code, e.getExchangeErrorCode());
        assertEquals(errorCode, e.getErrorCode());
    }
}
