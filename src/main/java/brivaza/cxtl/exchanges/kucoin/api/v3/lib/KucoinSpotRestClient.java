/*
 * Implements the spot side of KucoinRestClient. Each operation maps to a fixed exchange path and
 * delegates to a KucoinRestClientAdaptor built for AssetClass.SPOT, so spot error codes are
 * translated with the spot table. Placing, cancelling and querying orders, and fetching the
 * private stream token, go through the signed adaptor methods with the caller's Credentials.
 * Candles, trades, tickers and the public token use the unsigned ones. Every method returns a Mono
 * of the unwrapped envelope data, and several list queries turn an empty result into an empty
 * list.
 */
package brivaza.cxtl.exchanges.kucoin.api.v3.lib;

import brivaza.cxtl.common.EnvironmentType;
import brivaza.cxtl.common.auth.Credentials;
import brivaza.cxtl.common.http.JsonRestClient;
import brivaza.cxtl.common.http.MetricsLogger;
import brivaza.cxtl.exchanges.a.specification.domain.AssetClass;
import brivaza.cxtl.exchanges.a.specification.domain.Order;
import brivaza.cxtl.exchanges.a.specification.domain.Trade;
import brivaza.cxtl.exchanges.kucoin.api.v3.domain.request.CancelRequest;
import brivaza.cxtl.exchanges.kucoin.api.v3.domain.request.CandleRequest;
import brivaza.cxtl.exchanges.kucoin.api.v3.domain.request.OrderQueryRequest;
import brivaza.cxtl.exchanges.kucoin.api.v3.domain.request.OrderRequest;
import brivaza.cxtl.exchanges.kucoin.api.v3.domain.request.TickerRequest;
import brivaza.cxtl.exchanges.kucoin.api.v3.domain.request.TradeRequest;
import brivaza.cxtl.exchanges.kucoin.api.v3.domain.response.CancelAckResponse;
import brivaza.cxtl.exchanges.kucoin.api.v3.domain.response.CancelOrderAck;
import brivaza.cxtl.exchanges.kucoin.api.v3.domain.response.Candle;
import brivaza.cxtl.exchanges.kucoin.api.v3.domain.response.CandleResponse;
import brivaza.cxtl.exchanges.kucoin.api.v3.domain.response.ConnectToken;
import brivaza.cxtl.exchanges.kucoin.api.v3.domain.response.ConnectTokenResponse;
import brivaza.cxtl.exchanges.kucoin.api.v3.domain.response.CreateAckResponse;
import brivaza.cxtl.exchanges.kucoin.api.v3.domain.response.CreateOrderAck;
import brivaza.cxtl.exchanges.kucoin.api.v3.domain.response.KucoinOrder;
import brivaza.cxtl.exchanges.kucoin.api.v3.domain.response.KucoinTicker;
import brivaza.cxtl.exchanges.kucoin.api.v3.domain.response.KucoinTrade;
import brivaza.cxtl.exchanges.kucoin.api.v3.domain.response.OrderListResponse;
import brivaza.cxtl.exchanges.kucoin.api.v3.domain.response.OrderResponse;
import brivaza.cxtl.exchanges.kucoin.api.v3.domain.response.TickerListResponse;
import brivaza.cxtl.exchanges.kucoin.api.v3.domain.response.TradeListResponse;

import java.net.Proxy;
import java.net.URI;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

public class KucoinSpotRestClient implements KucoinRestClient {

    private static final org.slf4j.Logger LOGGER = LoggerFactory.getLogger(KucoinSpotRestClient.class);
    private static final String ORDERS_URL = "/api/v1/orders";
    /**
     * Both id-based paths end in '/' because an exchange order id or client order id is appended
     * directly to form the full path.
     */
    private static final String ORDERS_BY_ORDER_ID_URL = "/api/v1/orders/";
    private static final String ORDERS_BY_CLIENT_ID_URL = "/api/v1/order/client-order/";
    private static final String CANDLES_URL = "/api/v1/market/candles";
    private static final String TICKERS_URL = "/api/v2/symbols";
    private static final String TRADES_URL = "/api/v1/market/histories";
    private static final String CONNECT_TOKEN_PRIVATE_URL = "/api/v1/bullet-private";
    private static final String CONNECT_TOKEN_PUBLIC_URL = "/api/v1/bullet-public";

    private final KucoinRestClientAdaptor client;

    public KucoinSpotRestClient(JsonRestClient restClient, EnvironmentType env, URI baseUri, MetricsLogger metricsLogger) {
        // AssetClass.SPOT is fixed here, which is what routes failures through the non-PERP error
        // table, including the message-based split of code 400100.
        this.client = new KucoinRestClientAdaptor(AssetClass.SPOT, restClient, env, baseUri, metricsLogger);
    }

    @Override
    public @NotNull Mono<CreateOrderAck> placeOrder(final @NotNull Credentials credentials, final @NotNull OrderRequest order) {
        // The order is sent as the JSON body of a signed POST, so the body string is part of what
        // addHeaders signs.
        return this.client.post(credentials, ORDERS_URL, order, CreateAckResponse.class);
    }

    @Override
    public @NotNull Mono<CancelOrderAck> cancelOrder(final @NotNull Credentials credentials, final @NotNull CancelRequest request) {
        // The exchange order id takes precedence: the client order id path is used only when
        // getOrderId() is null, even if both are set.
        String uri = "";
        if (request.getOrderId() != null) {
            uri = ORDERS_BY_ORDER_ID_URL + request.getOrderId();
        } else if (request.getClOrdId() != null) {
            uri = ORDERS_BY_CLIENT_ID_URL + request.getClOrdId();
        }
        return this.client.delete(credentials, uri, CancelAckResponse.class);
    }

    @Override
    public @NotNull Mono<List<KucoinOrder>> getOrders(@NotNull final Credentials credentials, OrderQueryRequest orderQueryRequest) {
        // The query object goes to the signed GET, and only the items list of the returned page is
        // emitted. Mono.justOrEmpty turns a null items list into an empty completion instead of an
        // error.
        return this.client.get(credentials, ORDERS_URL, orderQueryRequest, OrderListResponse.class)
                .flatMap(orderList ->
                    Mono.justOrEmpty(orderList.getItems()));
    }

    @Override
    public Mono<? extends Order> getOrder(Credentials credentials, OrderQueryRequest request) {
        // Uses the same id precedence as cancelOrder. The id travels in the path, so null is
        // passed as the request object to the signed GET.
        String uri = "";
        if (request.getOrderId() != null) {
            uri = ORDERS_BY_ORDER_ID_URL + request.getOrderId();
        } else if (request.getClOrdId() != null) {
            uri = ORDERS_BY_CLIENT_ID_URL + request.getClOrdId();
        }
        return this.client.get(credentials, uri, null, OrderResponse.class);
    }


    @Override
    public Mono<List<Candle>> getOlhcv(CandleRequest request) {
        LOGGER.info("request {}", request);
        // If the adaptor completes without a value, callers still receive an empty list rather
        // than an empty Mono.
        return this.client.get(CANDLES_URL, request, CandleResponse.class)
                .switchIfEmpty(Mono.just(List.of()));
    }


    @Override
    public Mono<? extends  List<? extends Trade>> getLatestPublicTrades(String symbol) {

        // Flattens the history list, stamps the requested symbol onto each trade in place, then
        // collects them back. For example, two trades fetched for symbol S come back as a
        // two-element list, each with symbol S; no trades gives an empty list.
        return getTradeHistories(symbol)
                .flatMapMany(Flux::fromIterable)
                .doOnNext(history -> history.setSymbol(symbol))
                .collectList();
    }

    private Mono<? extends  List<KucoinTrade>> getTradeHistories(String symbol) {
        // The symbol is passed only inside the TradeRequest request object handed to the unsigned
        // GET.
        TradeRequest request = new TradeRequest();
        request.setSymbol(symbol);
        return this.client.get(TRADES_URL, request, TradeListResponse.class)
                .switchIfEmpty(Mono.just(List.of()));
    }


    @Override
    public Mono<List<KucoinTicker>> getTickers() {
        TickerRequest req = new TickerRequest();
        // doOnError only logs; the error still propagates to the subscriber. No setters are called
        // on the TickerRequest, and an empty result becomes an empty list.
        return this.client.get(TICKERS_URL, req, TickerListResponse.class)
                .doOnError(e -> LOGGER.error("Error fetching tickers", e))
                .switchIfEmpty(Mono.just(List.of()));
    }

    @Override
    public Mono<ConnectToken> getPrivateConnectToken(Credentials credentials) {
        // Private websocket token: a signed POST with a null request object, so the credentials in
        // the headers decide which account the token belongs to.
        return this.client.post(credentials, CONNECT_TOKEN_PRIVATE_URL, null, ConnectTokenResponse.class);
    }

    @Override
    public Mono<ConnectToken> getPublicConnectToken() {
        // Public token uses the unsigned POST with no request object, so no credentials are
        // needed.
        return this.client.post(CONNECT_TOKEN_PUBLIC_URL, null, ConnectTokenResponse.class);
    }

    @Override
    public Proxy getProxy() {
        return client.getProxy();
    }
}
