/*
 * Exercises HyperliquidRestClient against the StandIn market registered under
 * HyperliquidStandIn.SLUG. Each test seeds the book through the maker account, calls the client
 * with the WALLET credentials, then checks both the returned acks or orders and the market's own
 * record of the wallet's orders. setUp resets that market and builds a fresh client before every
 * test, so no order or book level carries over. Errors are checked by blocking on the returned
 * Mono and reading the CxtlApiException's mapped ErrorCode and message. One test decodes raw JSON
 * with JacksonCodec to check how HyperliquidBaseOrder reads the nested order object.
 */
package brivaza.cxtl.exchanges.hyperliquid.api.v0.lib;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import brivaza.cxtl.common.auth.Credentials;
import brivaza.cxtl.common.codec.JacksonCodec;
import brivaza.cxtl.common.exception.CxtlApiException;
import brivaza.cxtl.common.exception.ErrorCode;
import brivaza.cxtl.exchanges.a.specification.domain.AckStatus;
import brivaza.cxtl.exchanges.a.specification.domain.AssetClass;
import brivaza.cxtl.exchanges.a.specification.domain.Order;
import brivaza.cxtl.exchanges.a.specification.domain.SimpleOrderStatus;
import brivaza.cxtl.exchanges.a.specification.domain.Trade;
import brivaza.cxtl.exchanges.hyperliquid.api.v0.domain.request.CancelRequest;
import brivaza.cxtl.exchanges.hyperliquid.api.v0.domain.request.OrderQueryRequest;
import brivaza.cxtl.exchanges.hyperliquid.api.v0.domain.request.OrderRequest;
import brivaza.cxtl.exchanges.hyperliquid.api.v0.domain.response.CancelAck;
import brivaza.cxtl.exchanges.hyperliquid.api.v0.domain.response.CreateAck;
import brivaza.cxtl.exchanges.hyperliquid.api.v0.domain.response.HyperliquidBaseOrder;
import brivaza.cxtl.exchanges.hyperliquid.api.v0.domain.response.HyperliquidFilledOrder;
import brivaza.cxtl.exchanges.hyperliquid.api.v0.domain.response.HyperliquidOpenOrder;
import brivaza.cxtl.exchanges.hyperliquid.api.v0.domain.response.HyperliquidTicker;
import brivaza.cxtl.exchanges.hyperliquid.api.v0.domain.types.OrderStatus;
import brivaza.cxtl.exchanges.hyperliquid.api.v0.domain.types.Tif;

import java.math.BigDecimal;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import reactor.core.publisher.Mono;

import stubs.Market;
import stubs.StandIn;
import stubs.hyperliquid.HyperliquidStandIn;

class HyperliquidRestClientTest {
    /**
     * Package-visible so HyperliquidStreamTest can place orders for the same wallet the market
     * knows as TEST_WALLET.
     */
    static final Credentials WALLET = new Credentials(HyperliquidStandIn.TEST_WALLET, HyperliquidStandIn.TEST_WALLET_KEY);

    private Market market;
    private HyperliquidRestClient client;

    @BeforeEach
    void setUp() {
        market = StandIn.start().market(HyperliquidStandIn.SLUG);
        // The reset comes before any client call, so every test starts from an empty book with no
        // orders for either account.
        market.reset();
        client = new HyperliquidExchangeFactory(HyperliquidExchangeFactory.UNIT_TEST).buildCex();
    }

    /**
     * Static and package-visible for reuse by HyperliquidStreamTest. Price and size go through
     * BigDecimal(String), so the exact decimal text reaches the request, and cloid may be null.
     */
    static OrderRequest order(String symbol, boolean buy, String price, String size, Tif tif, String cloid) {
        return OrderRequest.builder().symbol(symbol).buy(buy).price(new BigDecimal(price)).size(new BigDecimal(size))
                .tif(tif).cloid(cloid).build();
    }

    /**
     * Places a GTC order directly in the market under the maker account, giving the wallet a
     * counterparty without going through the client.
     */
    private void makerRests(String symbol, String side, String price, String size) {
        market.place(market.account(Market.MAKER_KEY), symbol, side, new BigDecimal(price), new BigDecimal(size), null, "GTC");
    }

    /**
     * Account of the wallet whose orders the client places, used to read back what the market
     * recorded.
     */
    private Market.Account wallet() {
        return market.account(HyperliquidStandIn.TEST_WALLET);
    }

    @Test
    void placeOrderFillsAgainstTheBookOrRests() {
        // The maker offers 0.5 ETH at 3000, and the buy below crosses it because its limit of 3010
        // is at or above that ask.
        makerRests("ETH", "SELL", "3000", "0.5");

        // ETH is asset 1 of the universe: a wrong index would land on another coin and not fill.
        final CreateAck filled = client.placeOrder(WALLET, order("ETH", true, "3010", "0.2", Tif.Gtc, "c-fill")).block();
        assertEquals("filled", filled.getOrderStatus());
        assertEquals(0.2, filled.getTotalSz());
        // The fill happens at the resting price: 0.2 bought at a limit of 3010 executes at the
        // maker's 3000, so avgPx is 3000.0, not 3010.
        assertEquals(3000.0, filled.getAvgPx());
        assertEquals("c-fill", filled.getClientOrderId());
        assertEquals(AckStatus.SUCCESS, filled.getAckStatus());
        // stripTrailingZeros removes the scale the market keeps, since BigDecimal.equals compares
        // scale as well as value.
        assertEquals(new BigDecimal("0.2"), market.order(wallet(), filled.getOrderId()).filled.stripTrailingZeros());

        // 0.3 ETH is left on the ask at 3000, so a bid at 2990.5 cannot cross and the order rests;
        // a null cloid is accepted.
        final CreateAck resting = client.placeOrder(WALLET, order("ETH", true, "2990.5", "0.25", Tif.Gtc, null)).block();
        assertEquals("resting", resting.getOrderStatus());
        final Market.Order rested = market.order(wallet(), resting.getOrderId());
        // Exact BigDecimal equality, scale included, shows the price text reached the market
        // without rounding.
        assertEquals(new BigDecimal("2990.5"), rested.price);
        assertEquals(new BigDecimal("0.25"), rested.quantity);
        assertTrue(rested.isBuy());
    }

    @Test
    void cancelByOrderIdAndByClientOrderId() {
        // The BTC book is empty after the reset, so both sells rest. The second is post-only (Alo)
        // and carries the client id used to cancel it.
        final CreateAck byId = client.placeOrder(WALLET, order("BTC", false, "65000", "0.01", Tif.Gtc, null)).block();
        final CreateAck byCloid = client.placeOrder(WALLET, order("BTC", false, "66000", "0.01", Tif.Alo, "c-cancel")).block();

        final CancelAck first = client.cancelOrder(WALLET, CancelRequest.builder().symbol("BTC")
                .orderId(byId.getOrderId()).assetClass(AssetClass.PERP).build()).block();
        final CancelAck second = client.cancelOrder(WALLET, CancelRequest.builder().symbol("BTC")
                .cloid("c-cancel").assetClass(AssetClass.PERP).build()).block();

        assertEquals(AckStatus.SUCCESS, first.getAckStatus());
        assertEquals(AckStatus.SUCCESS, second.getAckStatus());
        assertEquals(Market.Status.CANCELED, market.order(wallet(), byId.getOrderId()).status);
        assertEquals(Market.Status.CANCELED, market.order(wallet(), byCloid.getOrderId()).status);

        // Canceling an order that is already canceled is refused, and the refusal maps to
        // UNKNOWN_ORDER.
        final CxtlApiException again = assertThrows(CxtlApiException.class, () -> client.cancelOrder(WALLET,
                CancelRequest.builder().symbol("BTC").orderId(byId.getOrderId()).assetClass(AssetClass.PERP).build()).block());
        assertEquals(ErrorCode.UNKNOWN_ORDER, again.getErrorCode());
    }

    @Test
    void placeAndCancelFromANonBlockingThreadOrWithAnUnknownSymbol() {
        // Mono.delay emits on Reactor's parallel scheduler, whose threads refuse to block.
        final CreateAck placed = Mono.delay(Duration.ofMillis(1))
                .flatMap(t -> client.placeOrder(WALLET, order("BTC", false, "65000", "0.01", Tif.Gtc, null))).block();
        // The cancel repeats the same thread check. Reactor's block() throws on a non-blocking
        // thread, so any blocking inside placeOrder or cancelOrder would make these calls fail.
        final CancelAck canceled = Mono.delay(Duration.ofMillis(1)).flatMap(t -> client.cancelOrder(WALLET,
                CancelRequest.builder().symbol("BTC").orderId(placed.getOrderId()).assetClass(AssetClass.PERP).build())).block();
        assertEquals(AckStatus.SUCCESS, canceled.getAckStatus());
        assertEquals(Market.Status.CANCELED, market.order(wallet(), placed.getOrderId()).status);

        // DOGE is not among the perp tickers, which are BTC, ETH and SOL. placeOrder is called
        // outside assertThrows, so it must return a Mono rather than throw, and the error shows
        // only on block.
        final Mono<CreateAck> unknown = client.placeOrder(WALLET, order("DOGE", true, "0.1", "100", Tif.Gtc, null));
        assertEquals(ErrorCode.INVALID_SYMBOL, assertThrows(CxtlApiException.class, unknown::block).getErrorCode());
    }

    @Test
    void baseOrderReadsTheNestedOrderObject() {
        // The order is partly filled: origSz 0.001 with sz 0.0004 left gives a cumulative quantity
        // of 0.001 − 0.0004 = 0.0006, and the numeric oid is read back as the string
        // "96611244868".
        final BaseOrder read = new JacksonCodec().fromJson("{\"order\":{\"coin\":\"BTC\",\"side\":\"B\",\"limitPx\":\"100.0\","
                + "\"sz\":\"0.0004\",\"oid\":96611244868,\"timestamp\":1733927011047,\"origSz\":\"0.001\",\"tif\":\"Gtc\","
                + "\"cloid\":\"c-1\"},\"status\":\"open\",\"statusTimestamp\":1733927011048}", BaseOrder.class);
        assertEquals("96611244868", read.getOrderId());
        assertEquals("c-1", read.getClOrdId());
        assertEquals("BTC", read.getSymbol());
        assertEquals(100.0, read.getLastOrAvgPx());
        // The delta allows for floating-point rounding in the derived quantity.
        assertEquals(0.0006, read.getCumQty(), 1e-12);
        assertEquals(OrderStatus.open, read.getStatus());
    }

    /**
     * Supplies getSimpleStatus from the parsed OrderStatus, so the shared parsing of
     * HyperliquidBaseOrder can be decoded and checked directly.
     */
    static class BaseOrder extends HyperliquidBaseOrder {
        @Override
        public SimpleOrderStatus getSimpleStatus() {
            return getStatus().getSimpleOrderStatus();
        }
    }

    @Test
    void getOrderByOidAndByCloid() {
        // The buy of 4 SOL at 150.25 rests on the empty book. The maker's sell of 1.5 at 150 then
        // crosses it, leaving 2.5 open.
        final CreateAck ack = client.placeOrder(WALLET, order("SOL", true, "150.25", "4", Tif.Gtc, "c-one")).block();
        makerRests("SOL", "SELL", "150", "1.5");

        final Order byOid = client.getOrder(WALLET, OrderQueryRequest.builder().oid(ack.getOrderId()).build()).block();
        assertEquals(ack.getOrderId(), byOid.getOrderId());
        assertEquals("SOL", byOid.getSymbol());
        assertEquals("c-one", byOid.getClOrdId());
        // The reported price is the order's limit of 150.25, not the 150 it traded at.
        assertEquals(150.25, byOid.getLastOrAvgPx());
        assertEquals(1.5, byOid.getCumQty());
        assertEquals(SimpleOrderStatus.OPEN, byOid.getSimpleStatus());

        // The second maker sell of 2.5 at 150.1 is still at or below 150.25, so it fills the
        // remaining 2.5: the cumulative quantity becomes 1.5 + 2.5 = 4.0 and the order closes.
        makerRests("SOL", "SELL", "150.1", "2.5");
        final Order byCloid = client.getOrder(WALLET, OrderQueryRequest.builder().clOid("c-one").build()).block();
        assertEquals(ack.getOrderId(), byCloid.getOrderId());
        assertEquals(4.0, byCloid.getCumQty());
        assertEquals(SimpleOrderStatus.CLOSED, byCloid.getSimpleStatus());

        final CxtlApiException unknown = assertThrows(CxtlApiException.class,
                () -> client.getOrder(WALLET, OrderQueryRequest.builder().oid("999999").build()).block());
        // For an unknown oid the test checks the refusal's message text rather than a mapped
        // ErrorCode.
        assertEquals("unknownOid", unknown.getErrorMessage());
    }

    @Test
    void getOrdersListsOpenOrdersThenFills() {
        // The IOC buy of 0.03 at 60000 takes the maker's whole 0.03 and leaves nothing. The GTC
        // bid at 59000 sits below any ask and rests.
        makerRests("BTC", "SELL", "60000", "0.03");
        final CreateAck filled = client.placeOrder(WALLET, order("BTC", true, "60000", "0.03", Tif.Ioc, null)).block();
        final CreateAck open = client.placeOrder(WALLET, order("BTC", true, "59000", "0.04", Tif.Gtc, "c-open")).block();

        // An empty query returns open orders first and then fills, so index 0 is the resting order
        // and index 1 the IOC fill.
        final List<? extends Order> all = client.getOrders(WALLET, new OrderQueryRequest()).block();
        assertEquals(2, all.size());
        final HyperliquidOpenOrder first = (HyperliquidOpenOrder) all.get(0);
        assertEquals(open.getOrderId(), first.getOrderId());
        assertEquals("c-open", first.getClOrdId());
        assertEquals(59000.0, first.getLastOrAvgPx());
        assertEquals(0.04, first.getOrigSz());
        final HyperliquidFilledOrder fill = (HyperliquidFilledOrder) all.get(1);
        assertEquals(filled.getOrderId(), fill.getOrderId());
        assertEquals(0.03, fill.getCumQty());
        assertEquals(60000.0, fill.getLastOrAvgPx());
        // The IOC order took resting liquidity, so its fill is marked crossed.
        assertTrue(fill.isCrossed());

        // Filtering on OrderStatus.open drops the fill, leaving just the resting order's id.
        final List<? extends Order> openOnly = client.getOrders(WALLET,
                OrderQueryRequest.builder().status(OrderStatus.open).build()).block();
        assertEquals(List.of(open.getOrderId()), openOnly.stream().map(Order::getOrderId).toList());
    }

    @Test
    void tickersAreTheMetaUniverseInOrder() {
        final Map<AssetClass, List<HyperliquidTicker>> tickers = client.getTickers().block();
        // The universe order matters: index 1 is ETH, the asset index placeOrder must resolve for
        // ETH, and its szDecimals is 4.
        assertEquals(List.of("BTC", "ETH", "SOL"), tickers.get(AssetClass.PERP).stream().map(HyperliquidTicker::getSymbol).toList());
        assertEquals(4, tickers.get(AssetClass.PERP).get(1).getSzDecimals());

        // Only PERP is served, so asking for SPOT is refused as INVALID_SYMBOL.
        final CxtlApiException spot = assertThrows(CxtlApiException.class, () -> client.getTickers(AssetClass.SPOT).block());
        assertEquals(ErrorCode.INVALID_SYMBOL, spot.getErrorCode());
    }

    @Test
    void latestPriceIsTheMidOfTheBook() {
        // A best bid of 59000 and a best ask of 61001 give a mid of (59000 + 61001) / 2 = 60000.5,
        // which is reported as a single trade.
        makerRests("BTC", "BUY", "59000", "0.1");
        makerRests("BTC", "SELL", "61001", "0.1");

        final List<? extends Trade> trades = client.getLatestPublicTrades(AssetClass.PERP, "BTC").block();
        assertEquals(1, trades.size());
        assertEquals("BTC", trades.get(0).getSymbol());
        assertEquals(60000.5, trades.get(0).getPrice());
        // The mid-based trade carries no real size or side: quantity is 0.0 and side is null.
        assertEquals(0.0, trades.get(0).getQuantity());
        assertNull(trades.get(0).getSide());

        // ETH has no book and no trade, so allMids names it not.
        final CxtlApiException none = assertThrows(CxtlApiException.class,
                () -> client.getLatestPublicTrades(AssetClass.PERP, "ETH").block());
        assertEquals(ErrorCode.INVALID_SYMBOL, none.getErrorCode());
    }

    @Test
    void refusedOrdersReachTheErrorMapping() {
        // Each request breaks a different rule. A size of 0.000001 is invalid, 20 BTC at 60000
        // (1,200,000 notional) exceeds margin, and an IOC on the still-empty book cannot match.
        assertRefused(ErrorCode.INVALID_QTY, "Order has invalid size", order("BTC", true, "60000", "0.000001", Tif.Gtc, null));
        assertRefused(ErrorCode.INSUFFICIENT_BALANCE, "Insufficient margin", order("BTC", true, "60000", "20", Tif.Gtc, null));
        assertRefused(ErrorCode.UNKNOWN_ORDER, "could not immediately match", order("BTC", true, "60000", "0.1", Tif.Ioc, null));
        // The maker ask is placed only now, so the earlier IOC saw no liquidity. The post-only bid
        // at 60000 would cross this ask and is refused.
        makerRests("BTC", "SELL", "60000", "0.1");
        assertRefused(ErrorCode.UNKNOWN_ERROR, "Post only", order("BTC", true, "60000", "0.1", Tif.Alo, null));
        // None of the refused requests left an order resting for the wallet.
        assertTrue(market.openOrders(wallet(), null).isEmpty());
    }

    @Test
    void aSignatureByAnotherWalletIsRefused() {
        // The same wallet address is signed with a different private key, so the signature does
        // not match the wallet named in the request.
        final Credentials stranger = new Credentials(HyperliquidStandIn.TEST_WALLET,
                "0x11b850f6aa502f933f4c12f5cc6be02ca71076a5dcca858c3b621b97e3cfba7e");
        final CxtlApiException e = assertThrows(CxtlApiException.class,
                () -> client.placeOrder(stranger, order("BTC", true, "60000", "0.1", Tif.Gtc, null)).block());
        assertEquals(ErrorCode.UNKNOWN_ERROR, e.getErrorCode());
        assertTrue(e.getErrorMessage().startsWith("User or API Wallet 0x"), e.getErrorMessage());
        // Unlike the other refusals, this checks all recorded orders, not only open ones, and
        // finds that nothing was recorded.
        assertTrue(market.orders(wallet(), null).isEmpty());
    }

    /**
     * Asserts both the mapped code and the message text, and passes the message as the failure
     * text so a mismatch shows what the client reported.
     */
    private void assertRefused(ErrorCode code, String text, OrderRequest request) {
        final CxtlApiException e = assertThrows(CxtlApiException.class, () -> client.placeOrder(WALLET, request).block());
        assertEquals(code, e.getErrorCode(), e.getErrorMessage());
        assertTrue(e.getErrorMessage().contains(text), e.getErrorMessage());
    }
}
