package brivaza.cxtl.exchanges.b2c2.v1.lib;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import brivaza.cxtl.common.auth.Credentials;
import brivaza.cxtl.common.exception.CxtlApiException;
import brivaza.cxtl.common.exception.ErrorCode;
import brivaza.cxtl.exchanges.a.specification.domain.AckStatus;
import brivaza.cxtl.exchanges.a.specification.domain.AssetClass;
import brivaza.cxtl.exchanges.a.specification.domain.SimpleOrderStatus;
import brivaza.cxtl.exchanges.b2c2.v1.domain.Instrument;
import brivaza.cxtl.exchanges.b2c2.v1.domain.MarginRequirement;
import brivaza.cxtl.exchanges.b2c2.v1.domain.OpenPositions;
import brivaza.cxtl.exchanges.b2c2.v1.domain.OrderQueryRequest;
import brivaza.cxtl.exchanges.b2c2.v1.domain.OrderRequest;
import brivaza.cxtl.exchanges.b2c2.v1.domain.OrderResponse;
import brivaza.cxtl.exchanges.b2c2.v1.domain.OrderType;
import brivaza.cxtl.exchanges.b2c2.v1.domain.RFQRequest;
import brivaza.cxtl.exchanges.b2c2.v1.domain.Side;
import brivaza.cxtl.exchanges.b2c2.v1.domain.UserAssets;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import stubs.Market;
import stubs.StandIn;
import stubs.b2c2.B2C2StandIn;

class B2C2CexTest {
    private static final Credentials TEST = new Credentials(Market.TEST_KEY, Market.TEST_SECRET);
    private static final Credentials MAKER = new Credentials(Market.MAKER_KEY, Market.MAKER_SECRET);
    private final Market market = StandIn.start().market("b2c2");
    private final B2C2Cex cex = new B2C2ExchangeFactory(B2C2ExchangeFactory.UNIT_TEST).buildCex();

    @BeforeEach
    void reset() {
        market.reset();
    }

    private void rest(String symbol, String side, String price, String quantity) {
        market.place(market.account(Market.MAKER_KEY), symbol, side, new BigDecimal(price), new BigDecimal(quantity), null, null);
    }

    /**
     * The client order id may be null; quantity and price are passed as strings so the decimal
     * values stay exact.
     */
    private OrderResponse buy(String symbol, String quantity, String price, String clientId) {
        return cex.placeOrder(TEST, OrderRequest.builder().withClientOrderId(clientId).withInstrument(symbol)
                .withSide(Side.BUY).withOrderType(OrderType.FOK).withQuantity(new BigDecimal(quantity))
                .withPrice(new BigDecimal(price)).build()).block();
    }

    @Test
    void instrumentsByAssetClassAndMergedOverAccounts() {
        final Map<AssetClass, List<Instrument>> tickers = cex.getTickers(TEST).block();
        assertEquals(List.of("BTCUSD.SPOT", "ETHUSD.SPOT"),
                tickers.get(AssetClass.SPOT).stream().map(Instrument::getSymbol).collect(Collectors.toList()));
        final Instrument cfd = tickers.get(AssetClass.CFD).get(0);
        assertEquals(List.of("BTCUSD.CFD", "BTC", "USD"), List.of(cfd.getSymbol(), cfd.getBaseAsset(), cfd.getQuoteAsset()));

        final Map<AssetClass, List<Instrument>> merged = cex.getInstruments(List.of(TEST, MAKER)).block();
        assertEquals(4, merged.get(AssetClass.SPOT).size());
        assertEquals(2, merged.get(AssetClass.CFD).size());
    }

    @Test
    void placeOrderFillsAgainstTheBookAndMovesBalances() {
        rest("BTCUSD.SPOT", "SELL", "100", "1");
        rest("BTCUSD.SPOT", "SELL", "110", "1");

        // A limit of 120 reaches both asks: 1 at 100 plus 1 at 110 averages 105 for a quantity of
        // 2 over two trades.
        final OrderResponse filled = buy("BTCUSD.SPOT", "2", "120", "c-1");
        assertEquals(AckStatus.SUCCESS, filled.getAckStatus());
        assertEquals(SimpleOrderStatus.CLOSED, filled.getSimpleStatus());
        assertEquals(105.0, filled.getLastOrAvgPx());
        assertEquals(2.0, filled.getCumQty());
        assertEquals(2, filled.getTrades().size());

        final UserAssets balances = cex.getBalances(TEST).block();
        // The fill cost 210, so USD falls from 1,000,000 to 999790 and BTC rises by 2. compareTo
        // ignores BigDecimal scale.
        assertEquals(0, new BigDecimal("999790").compareTo(balances.get("USD")));
        assertEquals(0, new BigDecimal("1000002").compareTo(balances.get("BTC")));

        rest("BTCUSD.SPOT", "SELL", "130", "1");
        // Both cheaper asks were used up, so the only ask left is 130, above the limit of 120.
        final OrderResponse unfilled = buy("BTCUSD.SPOT", "1", "120", "c-2");
        // a fill-or-kill order that does not fill is final
        assertEquals(AckStatus.FAIL, unfilled.getAckStatus());
        assertEquals(SimpleOrderStatus.REJECTED, unfilled.getSimpleStatus());
        assertEquals(0.0, unfilled.getCumQty());
        // With no fill there is no price, so the average is null rather than zero.
        assertNull(unfilled.getLastOrAvgPx());
    }

    /** The README example against the hand-started stand-in: the dealer's quotes fill FOK orders and RFQs. */
    @Test
    void dealerQuotesFillOrdersLevelByLevel() {
        B2C2StandIn.dealerQuotes(market);
        final OrderResponse first = buy("BTCUSD.SPOT", "0.5", "100", "example-1");
        // The same client order id is accepted twice.
        final OrderResponse second = buy("BTCUSD.SPOT", "0.5", "100", "example-1");
        assertEquals(List.of(AckStatus.SUCCESS, 100.0, AckStatus.SUCCESS, 100.0),
                List.of(first.getAckStatus(), first.getLastOrAvgPx(), second.getAckStatus(), second.getLastOrAvgPx()));
        // Two fills of 0.5 at 100 leave too little at 100 for a third, while a limit of 101
        // reaches the next level.
        assertEquals(AckStatus.FAIL, buy("BTCUSD.SPOT", "0.5", "100", null).getAckStatus());
        assertEquals(101.0, buy("BTCUSD.SPOT", "1", "101", null).getLastOrAvgPx());

        // The RFQ sells 2 ETH against the dealer's quotes, and the price is checked with compareTo
        // so scale does not matter.
        final var quote = cex.rfq(TEST, new RFQRequest().setInstrument("ETHUSD.SPOT").setSide(Side.SELL)
                .setQuantity(new BigDecimal("2"))).block();
        assertEquals(0, new BigDecimal("98.5").compareTo(quote.getPrice()));
    }

    @Test
    void positionsAndMarginFollowCfdFills() {
        rest("BTCUSD.CFD", "SELL", "100", "1");
        rest("BTCUSD.CFD", "SELL", "110", "1");
        // Both asks fill, opening a long of 2 at an average entry of 105.
        buy("BTCUSD.CFD", "2", "110", null);
        rest("BTCUSD.CFD", "BUY", "90", "1");
        // These two do not cross, and they set the mid at (90 + 120) / 2 = 105.
        rest("BTCUSD.CFD", "SELL", "120", "1");

        final OpenPositions position = cex.getPositions(TEST).block().get(0);
        assertEquals("BTCUSD.CFD", position.getInstrument());
        assertEquals(Side.BUY, position.getSide());
        assertEquals(105.0, position.getAvgEntryPrice());
        assertEquals(2.0, position.getAggPosition());

        // two at a mid of 105, ten percent held as margin
        final MarginRequirement margin = cex.getMarginRequirement("USD", TEST).block();
        assertEquals(21.0, margin.getMarginRequirement());
        assertEquals(999790.0, margin.getEquity());
        assertEquals("USD", margin.getCurrency());
    }

    @Test
    void rfqIsPricedFromTheBook() {
        rest("ETHUSD.SPOT", "BUY", "50", "1");
        rest("ETHUSD.SPOT", "BUY", "40", "3");
        final var quote = cex.rfq(TEST, new RFQRequest().setClientRfqId("r-1").setInstrument("ETHUSD.SPOT")
                .setSide(Side.SELL).setQuantity(new BigDecimal("2"))).block();
        // Selling 2 into bids of 1 at 50 and 3 at 40 takes 1 at each, which averages 45.
        assertEquals(0, new BigDecimal("45").compareTo(quote.getPrice()));
        assertEquals("r-1", quote.getClientRfqId());
        assertEquals(Side.SELL, quote.getSide());
    }

    @Test
    void ordersAreQueriedByIdClientIdAndQuery() {
        rest("BTCUSD.SPOT", "SELL", "100", "5");
        final OrderResponse first = buy("BTCUSD.SPOT", "1", "100", "c-1");
        // Both buys fill from the single 5-lot ask at 100.
        buy("BTCUSD.SPOT", "2", "100", "c-2");
        rest("ETHUSD.SPOT", "SELL", "10", "5");
        buy("ETHUSD.SPOT", "1", "10", "c-3");

        assertEquals("c-1", cex.getOrder(TEST, OrderQueryRequest.builder().orderId(first.getOrderId()).build()).block().getClOrdId());
        assertEquals(first.getOrderId(), cex.getOrder(TEST, OrderQueryRequest.builder().clientOrderId("c-1").build()).block().getOrderId());
        final List<OrderResponse> btc = cex.getOrders(TEST, OrderQueryRequest.builder().instrument("BTCUSD.SPOT").build()).block();
        // c-2 comes first because it was placed after c-1, and the ETH order c-3 is filtered out.
        assertEquals(List.of("c-2", "c-1"), btc.stream().map(OrderResponse::getClOrdId).collect(Collectors.toList()));
        assertEquals(1, cex.getOrders(TEST, OrderQueryRequest.builder().limit(1).build()).block().size());
        // No order matches this instrument, so the call yields no value and block returns null.
        assertNull(cex.getOrder(TEST, OrderQueryRequest.builder().instrument("BTCUSD.CFD").build()).block());
    }

    @Test
    void errorsAreMappedFromB2C2Codes() {
        final CxtlApiException badKey = assertThrows(CxtlApiException.class,
                () -> cex.getBalances(new Credentials("wrong-key", "x")).block());
        assertEquals("1000", badKey.getExchangeErrorCode());
        // The exchange's own code stays available while the mapped code is the generic one.
        assertEquals(ErrorCode.UNKNOWN_ERROR, badKey.getErrorCode());

        final CxtlApiException unknown = assertThrows(CxtlApiException.class,
                () -> cex.getOrder(TEST, OrderQueryRequest.builder().orderId("nope").build()).block());
        assertEquals(ErrorCode.UNKNOWN_ORDER, unknown.getErrorCode());

        final CxtlApiException noFunds = assertThrows(CxtlApiException.class,
                () -> buy("BTCUSD.SPOT", "1", "2000000", null));
        assertEquals(ErrorCode.INSUFFICIENT_BALANCE, noFunds.getErrorCode());

        final CxtlApiException badSymbol = assertThrows(CxtlApiException.class,
                () -> buy("XRPUSD.SPOT", "1", "1", null));
        assertEquals(ErrorCode.INVALID_SYMBOL, badSymbol.getErrorCode());
        assertTrue(badSymbol.getErrorMessage().contains("XRPUSD.SPOT"));
    }
}
