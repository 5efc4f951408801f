/*
 * Implements the trading and market-data interfaces against the WooX REST API by turning each
 * operation into a path and request object and passing it to the inner RestClientAdapter. The
 * adapter picks the signing scheme (v1 for most private calls, v3 for balances), sends the request
 * through the wrapped RestClient, then unwraps the response envelope. List responses yield their
 * rows and v3 responses yield their data. A response flagged unsuccessful becomes a
 * CxtlApiException whose ErrorCode comes from errorCode, and metrics are recorded at that envelope
 * check.
 */
package brivaza.cxtl.exchanges.woox.api.vX.lib;

import brivaza.cxtl.common.auth.Credentials;
import brivaza.cxtl.common.exception.CxtlApiException;
import brivaza.cxtl.common.exception.ErrorCode;
import brivaza.cxtl.common.http.Event;
import brivaza.cxtl.common.http.JsonRestClient;
import brivaza.cxtl.common.http.Method;
import brivaza.cxtl.common.http.MetricsLogger;
import brivaza.cxtl.common.http.RestClient;
import brivaza.cxtl.common.security.HmacUtils;
import brivaza.cxtl.exchanges.a.specification.domain.Ack;
import brivaza.cxtl.exchanges.a.specification.domain.AckStatus;
import brivaza.cxtl.exchanges.a.specification.domain.AssetClass;
import brivaza.cxtl.exchanges.a.specification.domain.DefaultAck;
import brivaza.cxtl.exchanges.a.specification.domain.Exchange;
import brivaza.cxtl.exchanges.a.specification.domain.Olhcv;
import brivaza.cxtl.exchanges.a.specification.domain.Order;
import brivaza.cxtl.exchanges.a.specification.domain.Trade;
import brivaza.cxtl.exchanges.a.specification.lib.Cex;
import brivaza.cxtl.exchanges.a.specification.lib.ExchangeDataInterface;
import brivaza.cxtl.exchanges.woox.api.vX.domain.data.ApiResponse;
import brivaza.cxtl.exchanges.woox.api.vX.domain.data.AssetInfo;
import brivaza.cxtl.exchanges.woox.api.vX.domain.data.OrderAck;
import brivaza.cxtl.exchanges.woox.api.vX.domain.data.OrderStatus;
import brivaza.cxtl.exchanges.woox.api.vX.domain.data.WooMarketInfo;
import brivaza.cxtl.exchanges.woox.api.vX.domain.data.WooOrder;
import brivaza.cxtl.exchanges.woox.api.vX.domain.data.WooTicker;
import brivaza.cxtl.exchanges.woox.api.vX.domain.data.WooTrade;
import brivaza.cxtl.exchanges.woox.api.vX.domain.request.CancelOrderRequest;
import brivaza.cxtl.exchanges.woox.api.vX.domain.request.OrderQuery;
import brivaza.cxtl.exchanges.woox.api.vX.domain.request.OrderRequest;
import brivaza.cxtl.exchanges.woox.api.vX.domain.request.TradeRequest;
import brivaza.cxtl.exchanges.woox.api.vX.domain.response.ApiV3Response;
import brivaza.cxtl.exchanges.woox.api.vX.domain.response.AssetInfoResponse;
import brivaza.cxtl.exchanges.woox.api.vX.domain.response.ListV1Response;
import brivaza.cxtl.exchanges.woox.api.vX.domain.response.OrderQueryResponse;
import brivaza.cxtl.exchanges.woox.api.vX.domain.response.SingleOrderesponse;
import brivaza.cxtl.exchanges.woox.api.vX.domain.response.WooMarketInfoResponse;
import brivaza.cxtl.exchanges.woox.api.vX.domain.response.WooTradeResponse;

import java.net.Proxy;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import lombok.NonNull;

import okhttp3.Request;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import reactor.core.publisher.Mono;

public class WooXRestClient
        implements Cex<OrderRequest, CancelOrderRequest, OrderQuery>,
        ExchangeDataInterface<WooTicker, Object> {
    private static final Logger LOGGER = LoggerFactory.getLogger(WooXRestClient.class);
    /**
     * Every HTTP call goes through this adapter; getProxy reads the proxy from the RestClient the
     * adapter wraps.
     */
    private final RestClientAdapter client;

    public WooXRestClient(JsonRestClient client, MetricsLogger metricsLogger) {
        this.client = new RestClientAdapter(client, metricsLogger);
    }

    @Override public Proxy getProxy() {
        return client.client.getProxy();
    }

    /**
     * Rejects asset classes outside getSupportedAssetClasses with INVALID_SYMBOL, then fetches the
     * symbol's public trades and keeps only those whose symbol contains PERP exactly when
     * assetClass.isPerp() is true. For example, a SPOT request drops any trade on a symbol
     * containing PERP.
     */
    @Override public Mono<? extends List<? extends Trade>> getLatestPublicTrades(AssetClass assetClass, String symbol) {
        if (Arrays.stream(getSupportedAssetClasses()).noneMatch(ac -> ac == assetClass)) {
            return Mono.error(new CxtlApiException("Asset class not supported", "ASSET_CLASS_NOT_SUPPORTED",
                    ErrorCode.INVALID_SYMBOL));
        }
        boolean isPerp = assetClass.isPerp();
        return getLatestPublicTrades(symbol).map(trades -> trades.stream()
                .filter(t -> t.getSymbol().contains("PERP") == isPerp)
                .collect(Collectors.toList()));
    }

    @NonNull
    private Mono<List<WooTrade>> getLatestPublicTrades(String symbol) {
        // Unsigned call: getManyV1 attaches no credentials and passes null as the request, so a
        // failure message shows null instead of the TradeRequest.
        return client.getManyV1("/v1/public/market_trades", new TradeRequest(symbol, 1), WooTradeResponse.class);
    }

    @Override public Mono<? extends List<? extends Olhcv>> getOlhcv(Object request) {
        return Mono.empty();
    }

    @Override public Mono<? extends Map<AssetClass, List<WooTicker>>> getTickers() {
        return getMarkets().map(this::toTickers);
    }

    /**
     * Groups markets by the asset class parsed from their symbol. Markets that fail to parse are
     * logged and skipped, so the map holds only classes that actually appeared, and an empty
     * market list gives an empty map.
     */
    public Map<AssetClass, List<WooTicker>> toTickers(List<WooMarketInfo> markets) {
        Map<AssetClass, List<WooTicker>> map = new HashMap<>();
        markets.forEach(m -> addTicker(m, map));
        return map;
    }

    private static void addTicker(WooMarketInfo market, Map<AssetClass, List<WooTicker>> tickers) {
        try {
            // Splits on underscores: the first part, trimmed and upper-cased, must name an
            // AssetClass, and the last two parts are the assets. For example, SPOT_BTC_USDT gives
            // SPOT, BTC and USDT. An unknown prefix or a symbol without an underscore throws and
            // is caught below.
            String[] parts = market.getSymbol().split("_");
            AssetClass ac = AssetClass.valueOf(parts[0].trim().toUpperCase());
            String baseAsset = parts[parts.length - 2];
            String quoteAsset = parts[parts.length - 1];
            tickers.computeIfAbsent(ac, k -> new ArrayList<>()).add(new WooTicker(market.getSymbol(), baseAsset, quoteAsset));
        } catch (Exception e) {
            LOGGER.error("Invalid market symbol: {}", market);
        }
    }

    @Override public AssetClass[] getSupportedAssetClasses() {
        return new AssetClass[] {AssetClass.SPOT, AssetClass.PERP};
    }
    @Override public Exchange getExchange() {
        return Exchange.WOO;
    }
    @Override public Mono<List<WooOrder>> getOrders(Credentials credentials, OrderQuery query) {
        return client.getMany(credentials, "/v1/orders", query, OrderQueryResponse.class);
    }
    /**
     * Looks up a single order by client order id first, then by exchange order id, each through
     * its own path; with neither id set it runs the list query and takes its first row.
     */
    @Override public Mono<? extends Order> getOrder(Credentials credentials, OrderQuery orderQuery) {
        if (orderQuery.getClientOrderId() != null) {
            return client.getV1(credentials, String.format("/v1/client/order/%s", orderQuery.getClientOrderId()), null, SingleOrderesponse.class);
        }
        if (orderQuery.getOrderId() != null) {
            return client.getV1(credentials, String.format("/v1/order/%s", orderQuery.getOrderId()), null, SingleOrderesponse.class);
        }
        return getOrders(credentials, orderQuery).mapNotNull(orders -> orders.isEmpty() ? null : orders.get(0));
    }
    @Override public Mono<OrderAck> placeOrder(Credentials credentials, OrderRequest order) {
        return client.postV1(credentials, "/v1/order", order, OrderAck.class);
    }
    /**
     * When an exchange order id is present, the caller's request has its client order id cleared
     * before sending, so the form carries only orderId; otherwise the cancel goes to the
     * client-order path. In both cases the ack carries the id that was used and maps isSuccess to
     * SUCCESS or FAIL.
     */
    @Override public Mono<Ack> cancelOrder(Credentials credentials, CancelOrderRequest request) {
        if (request.getOrderId() != null) {
            request.setClientOrderId(null);
            return client.deleteV1(credentials, "/v1/order", request, ApiResponse.class)
                    .flatMap(r -> Mono.just(
                            new DefaultAck(Long.toString(request.getOrderId()), r.isSuccess() ? AckStatus.SUCCESS : AckStatus.FAIL)));
        }
        return client.deleteV1(credentials, "/v1/client/order", request, ApiResponse.class)
                .flatMap(r -> Mono.just(
                        new DefaultAck(Long.toString(request.getClientOrderId()), r.isSuccess() ? AckStatus.SUCCESS : AckStatus.FAIL)));
    }
    public Mono<List<WooMarketInfo>> getMarkets() {
        return client.getManyV1("/v1/public/info", null, WooMarketInfoResponse.class);
    }
    public Mono<List<WooOrder>> getOpenOrders(Credentials credentials, OrderQuery query) {
        // Sets INCOMPLETE on the caller's query object before reusing getOrders, so a query that
        // is reused afterwards keeps that status.
        query.setStatus(OrderStatus.INCOMPLETE);
        return getOrders(credentials, query);
    }
    public Mono<AssetInfo> getAssets(Credentials credentials) {
        // The only v3 call: the request is signed by v3 and the result is taken from the
        // response's data field.
        return client.getV3(credentials, "/v3/balances", null, AssetInfoResponse.class);
    }

    /**
     * Inner class that holds the transport and the metrics logger. Each public method pairs an
     * HTTP verb with a signing callback, which the RestClient calls with the request builder and
     * the serialized body, and with a handler that unwraps the response.
     */
    public class RestClientAdapter {
        private final RestClient client;
        private final MetricsLogger metricsLogger;

        public RestClientAdapter(RestClient client, MetricsLogger metricsLogger) {
            this.client = client;
            this.metricsLogger = metricsLogger;
        }

        public <IN, OUT, RESPONSE extends ListV1Response<OUT>> Mono<List<OUT>> getManyV1(String path, IN request, Class<RESPONSE> type) {
            // Public GET with no signing callback; null is passed as the request, so error
            // messages from this path show null.
            return client.get(path, request, type).flatMap(event -> handleListV1Response(event, null));
        }

        public <IN, OUT, RESPONSE extends ApiV3Response<OUT>> Mono<OUT> getV3(Credentials credentials, String path, IN request,
                Class<RESPONSE> type) {
            // The v3 signature covers the HTTP method and path as well as the body, so the same
            // path string must be both signed and requested.
            return client.get((builder, json) -> v3(credentials, Method.GET, path, builder, json), path, request, type)
                    .flatMap(event -> handleV3Response(event, request));
        }

        public <IN, OUT extends SingleOrderesponse> Mono<OUT> getV1(Credentials credentials, String path, IN request, Class<OUT> type) {
            return client.get((builder, json) -> v1(credentials, builder, json), path, request, type)
                    .flatMap(event -> handleV1Response(event, request));
        }

        public <IN, OUT, RESPONSE extends ListV1Response<OUT>> Mono<List<OUT>> getMany(Credentials credentials, String path,
                IN request, Class<RESPONSE> type) {
            return client.get((builder, json) -> v1(credentials, builder, json), path, request, type)
                    .flatMap(event -> handleListV1Response(event, request));
        }

        public <IN, RESPONSE extends ApiResponse> Mono<RESPONSE> postV1(Credentials credentials, String path, IN request,
                Class<RESPONSE> type) {
            // Sends the request as a form; the v1 signature covers whatever message string the
            // RestClient passes to the callback.
            return client.postAsForm((builder, message) -> v1(credentials, builder, message), path, request, type)
                    .flatMap(event -> handleResponse(event, request));
        }

        public <IN, RESPONSE extends ApiResponse> Mono<RESPONSE> deleteV1(Credentials credentials, String path, IN request,
                Class<RESPONSE> type) {
            return client.deleteAsForm((builder, message) -> v1(credentials, builder, message), path, request, type)
                    .flatMap(event -> handleResponse(event, request));
        }

        private <IN, OUT extends SingleOrderesponse> Mono<OUT> handleV1Response(Event<OUT> event, IN request) {
            // Returns the deserialized body unchanged once its success flag is checked; the order's
            // fields sit beside success, code and message, so there is no envelope to unwrap.
            OUT response = event.getResponse();
            if (!response.isSuccess()) {
                metricsLogger.finishedError(event);
                String code = response.getCode() == null ? "UNKNOWN" : Integer.toString(response.getCode());
                return Mono.error(new CxtlApiException(code + "( " + response.getMessage() + " ) :" + request, code, errorCode(response.getCode())));
            }
            return Mono.just(response).doFinally(v -> metricsLogger.finishedSuccess(event));
        }

        private <IN, OUT, RESPONSE extends ApiV3Response<OUT>> Mono<OUT> handleV3Response(Event<RESPONSE> event, IN request) {
            return handleResponse(event, request, response -> event.getResponse().getData());
        }

        private <IN, OUT, RESPONSE extends ListV1Response<OUT>> Mono<List<OUT>> handleListV1Response(Event<RESPONSE> event, IN request) {
            return handleResponse(event, request, ListV1Response::getRows);
        }

        private <IN, RESPONSE extends ApiResponse> Mono<RESPONSE> handleResponse(Event<RESPONSE> event, IN request) {
            return handleResponse(event, request, r -> r);
        }

        /**
         * Shared envelope check. An unsuccessful response logs finishedError and fails with a
         * CxtlApiException whose code string is the numeric code, or UNKNOWN when it is null, and
         * whose message includes the request's toString. A successful one is passed through
         * success, and finishedSuccess is logged in doFinally, so it fires when the returned Mono
         * terminates or is cancelled.
         */
        private <IN, OUT, RESPONSE extends ApiResponse> Mono<OUT> handleResponse(Event<RESPONSE> event, IN request,
                Function<RESPONSE, OUT> success) {
            RESPONSE response = event.getResponse();
            if (!response.isSuccess()) {
                metricsLogger.finishedError(event);
                String code = response.getCode() == null ? "UNKNOWN" : Integer.toString(response.getCode());
                return Mono.error(new CxtlApiException(code + "( " + response.getMessage() + " ) :" + request, code, errorCode(response.getCode())));
            }
            return Mono.just(success.apply(event.getResponse())).doFinally(v -> metricsLogger.finishedSuccess(event));
        }

        public Request.Builder v1(Credentials credentials, Request.Builder builder, String message) {
            long now = Instant.now().toEpochMilli();
            // The v1 payload is the body, empty when null, followed by a bar and the millisecond
            // timestamp. For example, body a=1 at 1700000000000 signs a=1|1700000000000. The same
            // now value goes into x-api-timestamp, so both must come from this single clock read.
            String payload = (message == null ? "" : message) + "|" + now;
            String signature = HmacUtils.sign(credentials, payload);
            return addHeaders(credentials, builder, signature, now);
        }

        public Request.Builder v3(Credentials credentials, Method method, String path, Request.Builder builder, String message) {
            long now = Instant.now().toEpochMilli();
            // The v3 payload joins timestamp, method name, path and body with no separators; a
            // bodyless GET of /v3/balances at 1700000000000 signs 1700000000000GET/v3/balances.
            String payload = now + method.name() + path + (message == null ? "" : message);
            String signature = HmacUtils.sign(credentials, payload);
            return addHeaders(credentials, builder, signature, now);
        }

        /**
         * Both signing schemes finish here; credentials must be non-null because the API key is
         * read from them.
         */
        @NonNull private static Request.Builder addHeaders(Credentials credentials, Request.Builder builder, String signature, long now) {
            return builder
                    .addHeader("x-api-key", credentials.getApiKey())
                    .addHeader("x-api-signature", signature)
                    .addHeader("x-api-timestamp", Long.toString(now))
                    .addHeader("Content-Type", "application/json");
        }
    }

    /**
     * Maps WooX numeric error codes to the shared ErrorCode; a null code or any code not listed
     * gives UNKNOWN_ERROR.
     */
    private static ErrorCode errorCode(Integer code) {
        if (code == null) {
            return ErrorCode.UNKNOWN_ERROR;
        }
        return switch (code) {
            case -1012, -1008 -> ErrorCode.INSUFFICIENT_BALANCE;
            case -1005 -> ErrorCode.UNKNOWN_ORDER;
            case -1104 -> ErrorCode.INVALID_QTY;
            case -1105, -1103, -1102 -> ErrorCode.BAD_PX;
            default -> ErrorCode.UNKNOWN_ERROR;
        };
    }
}
