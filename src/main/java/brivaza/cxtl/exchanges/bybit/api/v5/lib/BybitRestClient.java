/*
 * Gives Bybit v5 REST access for both order management and market data, routing every call through
 * the nested RestClientAdapter. Public endpoints (recent trades, instruments) go out unsigned.
 * Order placement, cancellation, order queries and wallet balance are signed with the caller's
 * Credentials via addHeaders. handleResponse unwraps each ApiResponse envelope, returning its
 * result or failing with a CxtlApiException whose ErrorCode comes from errorCode(). Order lookups
 * try the realtime endpoint first and fall back to history through fetchOrders.
 */
package brivaza.cxtl.exchanges.bybit.api.v5.lib;

import brivaza.cxtl.common.auth.Credentials;
import brivaza.cxtl.common.exception.CxtlApiException;
import brivaza.cxtl.common.exception.ErrorCode;
import brivaza.cxtl.common.http.Event;
import brivaza.cxtl.common.http.JsonRestClient;
import brivaza.cxtl.common.http.MetricsLogger;
import brivaza.cxtl.common.http.RestClient;
import brivaza.cxtl.common.security.HmacUtils;
import brivaza.cxtl.exchanges.a.specification.domain.AssetClass;
import brivaza.cxtl.exchanges.a.specification.domain.Exchange;
import brivaza.cxtl.exchanges.a.specification.domain.Olhcv;
import brivaza.cxtl.exchanges.a.specification.domain.Trade;
import brivaza.cxtl.exchanges.a.specification.lib.Cex;
import brivaza.cxtl.exchanges.a.specification.lib.ExchangeDataInterface;
import brivaza.cxtl.exchanges.bybit.api.v5.domain.request.AssetInfoRequest;
import brivaza.cxtl.exchanges.bybit.api.v5.domain.request.CancelRequest;
import brivaza.cxtl.exchanges.bybit.api.v5.domain.request.OrderQueryRequest;
import brivaza.cxtl.exchanges.bybit.api.v5.domain.request.OrderRequest;
import brivaza.cxtl.exchanges.bybit.api.v5.domain.request.TickerRequest;
import brivaza.cxtl.exchanges.bybit.api.v5.domain.request.TradeQueryRequest;
import brivaza.cxtl.exchanges.bybit.api.v5.domain.response.AckResponse;
import brivaza.cxtl.exchanges.bybit.api.v5.domain.response.ApiResponse;
import brivaza.cxtl.exchanges.bybit.api.v5.domain.response.AssetInfo;
import brivaza.cxtl.exchanges.bybit.api.v5.domain.response.AssetInfoResponse;
import brivaza.cxtl.exchanges.bybit.api.v5.domain.response.BybitAck;
import brivaza.cxtl.exchanges.bybit.api.v5.domain.response.BybitOrder;
import brivaza.cxtl.exchanges.bybit.api.v5.domain.response.BybitTrade;
import brivaza.cxtl.exchanges.bybit.api.v5.domain.response.Instrument;
import brivaza.cxtl.exchanges.bybit.api.v5.domain.response.LatestTradesResponse;
import brivaza.cxtl.exchanges.bybit.api.v5.domain.response.ListResponse;
import brivaza.cxtl.exchanges.bybit.api.v5.domain.response.OrderList;
import brivaza.cxtl.exchanges.bybit.api.v5.domain.response.OrderListResponse;
import brivaza.cxtl.exchanges.bybit.api.v5.domain.response.TickerListResponse;
import brivaza.cxtl.exchanges.bybit.api.v5.domain.types.Category;

import java.net.Proxy;
import java.time.Instant;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import reactor.core.publisher.Mono;

import static brivaza.cxtl.exchanges.a.specification.domain.AssetClass.PERP;
import static brivaza.cxtl.exchanges.a.specification.domain.AssetClass.PERP_INVERSE;
import static brivaza.cxtl.exchanges.a.specification.domain.AssetClass.SPOT;

public class BybitRestClient implements Cex<OrderRequest, CancelRequest, OrderQueryRequest>, ExchangeDataInterface<Instrument, Object> {
    private final static Logger LOGGER = LoggerFactory.getLogger(BybitRestClient.class);

    /**
     * Single adapter holding the RestClient, metrics logger, receive window and broker id that
     * every request in this class shares.
     */
    private final RestClientAdapter client;

    public BybitRestClient(JsonRestClient client, MetricsLogger metricsLogger, String receiveWindow, String brokerId) {
        this.client = new RestClientAdapter(client, metricsLogger, receiveWindow, brokerId);
    }

    @Override
    public Proxy getProxy() {
        // Reads the adapter's private client field, reachable because RestClientAdapter is nested
        // in this class.
        return client.client.getProxy();
    }

    @Override
    public Exchange getExchange() {
        return Exchange.BYBIT;
    }

    @Override
    public Mono<? extends List<? extends Trade>> getLatestPublicTrades(AssetClass assetClass, String inst) {
        return getLatestPublicTrades(assetClass, inst, null);
    }

    /**
     * Category.from turns the AssetClass into the request category, for example PERP into linear;
     * if the call completes without a value, an empty list is emitted instead of an empty Mono.
     */
    public Mono<List<BybitTrade>> getLatestPublicTrades(AssetClass assetClass, String inst, Integer limit) {
        final TradeQueryRequest req = TradeQueryRequest.builder()
                .symbol(inst)
                .category(Category.from(assetClass))
                .limit(limit)
                .build();
        return client.get("/market/recent-trade", req, LatestTradesResponse.class)
                .map(ListResponse::getList)
                .switchIfEmpty(Mono.just(List.of()));
    }

    @Override
    public AssetClass[] getSupportedAssetClasses() {
        // Lists three classes; Category also maps OPTION, which is not included here.
        return new AssetClass[]{SPOT, PERP, PERP_INVERSE};
    }

    @Override
    public Mono<? extends List<? extends Olhcv>> getOlhcv(Object request) {
        return Mono.empty(); // TODO
    }

    @Override
    public Mono<Map<AssetClass, List<Instrument>>> getTickers() {
        // Zip waits for all three per-class requests, and an error in any of them fails the whole
        // Mono. An empty result cannot block it because getTickers(AssetClass) substitutes an
        // empty list. The result is an immutable Map.of keyed by the three classes.
        return Mono.zip(getTickers(SPOT), getTickers(PERP), getTickers(PERP_INVERSE))
                // @formatter:off
                .map(tuple -> Map.of(
                        SPOT, tuple.getT1(),
                        PERP, tuple.getT2(),
                        PERP_INVERSE, tuple.getT3()
                ));
                // @formatter:on
    }

    public Mono<List<Instrument>> getTickers(AssetClass assetClass) {
        final TickerRequest req = TickerRequest.builder()
                .category(Category.from(assetClass))
                .build();
        // The error is only logged here and still propagates to the subscriber, so the zip in
        // getTickers() fails too.
        return client.get("/market/instruments-info", req, TickerListResponse.class)
                .map(ListResponse::getList)
                .switchIfEmpty(Mono.just(List.of()))
                .doOnError(error -> LOGGER.error("Failed to get tickers", error));
    }

    @Override
    @NotNull
    public Mono<BybitAck> placeOrder(@NotNull Credentials credentials, @NotNull OrderRequest order) {
        // Signed POST: the order is sent as a JSON body and the unwrapped result is the
        // acknowledgement.
        return client.post(credentials, "/order/create", order, AckResponse.class);
    }

    @Override
    @NotNull
    public Mono<BybitAck> cancelOrder(@NotNull Credentials credentials, @NotNull CancelRequest request) {
        return client.post(credentials, "/order/cancel", request, AckResponse.class);
        // @Todo: validation
    }

    /*
     * Query orders with status Active or recent filled
     */
    @Override
    @NotNull
    public Mono<List<BybitOrder>> getOrders(@NotNull Credentials credentials, OrderQueryRequest orderQueryRequest) {
        // An empty Mono from fetchOrders becomes an empty list, for example when open-only is
        // requested and no open orders exist.
        return fetchOrders(credentials, orderQueryRequest) // FIXME - what should this return in empty settlement cases
                .map(ListResponse::getList)
                .switchIfEmpty(Mono.just(List.of()));
    }

    @Override
    public Mono<? extends BybitOrder> getOrder(Credentials credentials, OrderQueryRequest orderQuery) {
        // Returns only the first order of the list, or an empty Mono when the list has none.
        return getOrders(credentials, orderQuery)
                .flatMap(orders -> orders.isEmpty() ? Mono.empty() : Mono.just(orders.get(0)));
    }

    /*
     * Only query open (status Active) orders
     */
    public Mono<OrderList> getRecentOrders(Credentials credentials, OrderQueryRequest query) {
        // The filter turns a response with no orders into an empty Mono, which is the signal
        // fetchOrders uses to fall back to the history endpoint.
        return fetchOrders(credentials, query, "/order/realtime")
                .filter(l -> l != null && !l.getList().isEmpty())
                .switchIfEmpty(Mono.empty());
    }

    /*
     * Query order with status Canceled, Rejected, Filled
     */
    public Mono<OrderList> getHistoricalOrders(Credentials credentials, OrderQueryRequest query) {
        return fetchOrders(credentials, query, "/order/history");
    }

    /**
     * Tries /order/realtime first and only consults the fallback when that yields nothing. The
     * fallback sits inside defer, so no history request is built unless it is needed. Errors from
     * the realtime call propagate without any fallback.
     */
    public Mono<OrderList> fetchOrders(Credentials credentials, OrderQueryRequest query) {
        return getRecentOrders(credentials, query)
                .switchIfEmpty(Mono.defer(() -> {
                    // Only an openOnly equal to OPEN_ONLY stops here with an empty result; a null
                    // or any other value falls through to the /order/history query.
                    if (query.getOpenOnly() != null && query.getOpenOnly().equals(OrderQueryRequest.OPEN_ONLY)) {
                        return Mono.empty(); // otherwise, we'll call the order history api.
                    }
                    return getHistoricalOrders(credentials, query);
                }));
    }

    private Mono<OrderList> fetchOrders(Credentials credentials, OrderQueryRequest query, String path) {
        // Signed GET shared by the realtime and history queries; only the path differs.
        return client.get(credentials, path, query, OrderListResponse.class);
    }

    public Mono<AssetInfo> getAssets(Credentials credentials, AssetInfoRequest request) {
        // Signed GET of the wallet balance, unwrapped to the AssetInfo result.
        return client.get(credentials, "/account/wallet-balance", request, AssetInfoResponse.class);
    }

    /**
     * Wraps the raw RestClient with Bybit signing headers and response-envelope handling;
     * receiveWindow and brokerId are optional and skipped when null.
     */
    public static class RestClientAdapter {
        private final RestClient client;
        private final MetricsLogger metricsLogger;
        private final String receiveWindow;

        private final String brokerId;

        public RestClientAdapter(final RestClient client,
                                 final MetricsLogger metricsLogger,
                                 final String receiveWindow, String brokerId) {
            this.client = client;
            this.metricsLogger = metricsLogger;
            this.receiveWindow = receiveWindow;
            this.brokerId = brokerId;
        }

        /**
         * Unsigned GET for public endpoints; no credentials or auth headers are attached.
         */
        public <IN, OUT, RESPONSE extends ApiResponse<OUT>> Mono<OUT> get(String path, IN request, Class<RESPONSE> type) {
            return client.get(path, request, type).flatMap(this::handleResponse);
        }

        public <IN, OUT, RESPONSE extends ApiResponse<OUT>> Mono<OUT> get(final Credentials credentials,
                                                                          final String path,
                                                                          final IN request,
                                                                          final Class<RESPONSE> type) {
            // The header callback receives the request builder and the message string from the
            // RestClient, and addHeaders signs that message.
            return client.get((builder, json) -> addHeaders(credentials, builder, json), path, request, type).flatMap(this::handleResponse);
        }

        public <IN, OUT, RESPONSE extends ApiResponse<OUT>> Mono<OUT> post(final Credentials credentials,
                                                                           final String path,
                                                                           final IN request,
                                                                           final Class<RESPONSE> type) {
            // Same signing path as the signed GET, but the request is posted as a JSON body.
            return client.postAsJson((builder, json) -> addHeaders(credentials, builder, json), path, request, type).flatMap(this::handleResponse);
        }

        /**
         * Any retCode above zero counts as failure. The metrics logger records an error and the
         * Mono fails with retMsg, the code as text and its mapped ErrorCode; for example, 170131
         * gives INSUFFICIENT_BALANCE. Zero or below returns the result, and doFinally logs success
         * when that Mono completes, errors or is cancelled.
         */
        private <IN, OUT, RESPONSE extends ApiResponse<OUT>> Mono<OUT> handleResponse(Event<RESPONSE> event) {
            final ApiResponse<OUT> response = event.getResponse();
            final int retCode = response.getRetCode();
            if (retCode > 0) {
                metricsLogger.finishedError(event);
                return Mono.error(new CxtlApiException(response.getRetMsg(), Integer.toString(retCode), errorCode(retCode)));
            }
            return Mono.just(event.getResponse().getResult()).doFinally(v -> metricsLogger.finishedSuccess(event));
        }

        public Request.Builder addHeaders(Credentials credentials, Request.Builder builder, String message) {
            // One timestamp feeds both the signature and the X-BAPI-TIMESTAMP header; taking them
            // separately could let the two differ and the signature would no longer match the
            // header.
            final long now = Instant.now().toEpochMilli();
            final String signature = sign(credentials, message, now);

            // Referer is added only when a broker id is configured.
            if (brokerId != null) {
                builder.addHeader("Referer", brokerId); // broker fee
            }

            builder.addHeader("X-BAPI-API-KEY", credentials.getApiKey())
                    .addHeader("X-BAPI-SIGN", signature)
                    .addHeader("X-BAPI-SIGN-TYPE", "2")
                    .addHeader("X-BAPI-TIMESTAMP", Long.toString(now))
                    .addHeader("Content-Type", "application/json");

            // The window header is sent only when a window is set, matching sign(), which adds the
            // window to the payload under the same condition; changing one without the other
            // breaks the signature.
            if (receiveWindow != null) {
                builder.addHeader("X-BAPI-RECV-WINDOW", receiveWindow);
            }

            return builder;
        }

        private String sign(Credentials credentials, String message, long timestamp) {
            // The payload is timestamp, API key, receive window (or nothing) and message
            // concatenated; with timestamp 1000, key k, window 5000 and message m it is
            // 1000k5000m.
            final String payload = timestamp + credentials.getApiKey() + (receiveWindow == null ? "" : receiveWindow) + message;
            return HmacUtils.sign(credentials, payload);
        }
    }

    /**
     * Translates a positive retCode into the library's ErrorCode; several codes share one category
     * and every unlisted code gives UNKNOWN_ERROR.
     */
    private static ErrorCode errorCode(int code) {
        return switch (code) {
            case 110001, 170213 -> ErrorCode.UNKNOWN_ORDER;
            case 170140, 170136, 170137, 170124, 170135 -> ErrorCode.INVALID_QTY;
            case 170121 -> ErrorCode.INVALID_SYMBOL;
            case 170131 -> ErrorCode.INSUFFICIENT_BALANCE;
            case 170132, 170133 -> ErrorCode.BAD_PX;
            default -> ErrorCode.UNKNOWN_ERROR;
        };
    }
}
