/*
 * Calls the KuCoin futures REST API for perp trading and market data. It builds each request path
 * and hands signing, sending and unwrapping to a KucoinRestClientAdaptor created for
 * AssetClass.PERP. Private calls pass Credentials and public calls do not. Candle, trade and
 * ticker reads turn an empty reply into an empty list, so those callers get a list rather than an
 * empty Mono.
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

import javax.validation.constraints.NotNull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

public class KucoinPerpRestClient implements KucoinRestClient {
    private static final Logger LOGGER = LoggerFactory.getLogger(KucoinPerpRestClient.class);

    private static final String ORDERS_URL = "/api/v1/orders";
    /**
     * The by-id paths end in a slash so the id can be appended directly as a path segment.
     */
    private static final String CANCEL_ORDER_BY_ORDER_ID_URL = "/api/v1/orders/";
    private static final String CANCEL_ORDER_BY_CLIENT_ID_URL = "/api/v1/orders/client-order/";
    private static final String GET_ORDER_BY_ORDER_ID_URL = "/api/v1/orders/";
    /**
     * This lookup takes the client id as the clientOid query parameter, not as a path segment.
     */
    private static final String GET_ORDER_BY_CLIENT_ID_URL = "/api/v1/orders/byClientOid";

    private static final String CANDLES_URL = "/api/v1/kline/query";
    private static final String TICKERS_URL = "/api/v1/contracts/active";
    private static final String TRADES_URL = "/api/v1/trade/history";

    private static final String CONNECT_TOKEN_PRIVATE_URL = "/api/v1/bullet-private";
    private static final String CONNECT_TOKEN_PUBLIC_URL = "/api/v1/bullet-public";

    private final KucoinRestClientAdaptor client;

    public KucoinPerpRestClient(JsonRestClient restClient, EnvironmentType env, URI baseUri, MetricsLogger metricsLogger) {
        // Every request goes through this adaptor, which is fixed to AssetClass.PERP.
        this.client = new KucoinRestClientAdaptor(AssetClass.PERP, restClient, env, baseUri, metricsLogger);
    }

    @Override
    public @NotNull Mono<CreateOrderAck> placeOrder(@NotNull Credentials credentials, @NotNull OrderRequest order) {
        return client.post(credentials, ORDERS_URL, order, CreateAckResponse.class);
    }

    @Override
    public @NotNull Mono<CancelOrderAck> cancelOrder(@NotNull Credentials credentials, @NotNull CancelRequest request) {
        // The order id wins when both ids are set. Example: order id "123" gives
        // "/api/v1/orders/123", and only client id "c1" with symbol "ABC" gives
        // "/api/v1/orders/client-order/c1?symbol=ABC". With neither id set, the empty path is
        // passed on as is.
        String uri = "";
        if (request.getOrderId() != null) {
            uri = CANCEL_ORDER_BY_ORDER_ID_URL + request.getOrderId();
        } else if (request.getClOrdId() != null) {
            uri = CANCEL_ORDER_BY_CLIENT_ID_URL + request.getClOrdId() + "?symbol=" + request.getSymbol();
        }
        return client.delete(credentials, uri, CancelAckResponse.class);
    }

    @Override
    public @NotNull Mono<List<KucoinOrder>> getOrders(@NotNull Credentials credentials, OrderQueryRequest orderQueryRequest) {
        // The list response is unwrapped to its items. A null item list gives an empty Mono, not
        // an empty list.
        return client.get(credentials, ORDERS_URL, orderQueryRequest, OrderListResponse.class)
                .flatMap(orderList -> Mono.justOrEmpty(orderList.getItems()));
    }

    @Override
    public Mono<? extends Order> getOrder(Credentials credentials, OrderQueryRequest request) {
        // Uses the same precedence as cancelOrder: the order id as a path segment, otherwise the
        // client id as the clientOid query parameter. No request object is passed.
        String uri = "";
        if (request.getOrderId() != null) {
            uri = GET_ORDER_BY_ORDER_ID_URL + request.getOrderId();
        } else if (request.getClOrdId() != null) {
            uri = GET_ORDER_BY_CLIENT_ID_URL + "?clientOid=" + request.getClOrdId();
        }
        return client.get(credentials, uri, null, OrderResponse.class);
    }

    @Override
    public Mono<List<Candle>> getOlhcv(CandleRequest request) {
        LOGGER.info("request {}", request);
        // An empty reply from the adaptor becomes an empty candle list.
        return client.get(CANDLES_URL, request, CandleResponse.class)
                .switchIfEmpty(Mono.just(List.of()));
    }

    @Override
    public Mono<? extends List<? extends Trade>> getLatestPublicTrades(String symbol) {
        // The requested symbol is written onto every trade before the list is collected again.
        // Example: symbol "ABC" with three trades returns three trades whose symbol is "ABC". An
        // empty history gives an empty list.
        return getTradeHistories(symbol).flatMapMany(Flux::fromIterable)
                .doOnNext(history -> history.setSymbol(symbol)).collectList();
    }

    @SuppressWarnings("unchecked")
    private Mono<? extends List<KucoinTrade>> getTradeHistories(String symbol) {
        TradeRequest request = new TradeRequest();
        request.setSymbol(symbol);
        // Public call without credentials. The TradeRequest carries only the symbol.
        return client.get(TRADES_URL, request, TradeListResponse.class)
                .switchIfEmpty(Mono.just(List.of()));
    }

    @Override
    public Mono<List<KucoinTicker>> getTickers() {
        TickerRequest req = new TickerRequest();
        // The TickerRequest is sent with no fields set. Errors are logged and still passed on,
        // while an empty reply becomes an empty list.
        return client.get(TICKERS_URL, req, TickerListResponse.class)
                .doOnError(e -> LOGGER.error("Error fetching tickers", e))
                .switchIfEmpty(Mono.just(List.of()));
    }

    @Override
    public Mono<ConnectToken> getPrivateConnectToken(Credentials credentials) {
        // POST with credentials and no body. The wrapper response is unwrapped to a ConnectToken.
        return client.post(credentials, CONNECT_TOKEN_PRIVATE_URL, null, ConnectTokenResponse.class);
    }

    @Override
    public Mono<ConnectToken> getPublicConnectToken() {
        // The same POST without credentials, for the public token.
        return client.post(CONNECT_TOKEN_PUBLIC_URL, null, ConnectTokenResponse.class);
    }

    @Override
    public Proxy getProxy() {
        return client.getProxy();
    }
}
