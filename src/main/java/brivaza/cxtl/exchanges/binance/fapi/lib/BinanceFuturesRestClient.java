/*
 * Talks to the Binance futures REST API through a JsonRestClient, covering listen keys, public
 * trades, exchange info, order book depth and signed order calls. Signed calls go through the
 * generic get, getMany, post and delete helpers. Each one stamps the receive window and an HMAC
 * signature onto the request and adds the API-key headers. Single-object replies then pass through
 * handleResponse, which turns a non-zero exchange code into a CxtlApiException carrying a mapped
 * ErrorCode. A successful reply is reported to the metrics logger before its body is returned.
 */
package brivaza.cxtl.exchanges.binance.fapi.lib;

import brivaza.cxtl.common.auth.Credentials;
import brivaza.cxtl.common.codec.JacksonCodec;
import brivaza.cxtl.common.exception.CxtlApiException;
import brivaza.cxtl.common.exception.ErrorCode;
import brivaza.cxtl.common.http.Event;
import brivaza.cxtl.common.http.HeaderBuilder;
import brivaza.cxtl.common.http.JsonRestClient;
import brivaza.cxtl.common.http.MetricsLogger;
import brivaza.cxtl.common.security.HmacUtils;
import brivaza.cxtl.exchanges.binance.fapi.domain.ExchangeInfo;
import brivaza.cxtl.exchanges.binance.fapi.domain.ListenKey;
import brivaza.cxtl.exchanges.binance.fapi.domain.Order;
import brivaza.cxtl.exchanges.binance.fapi.domain.OrderQuery;
import brivaza.cxtl.exchanges.binance.fapi.domain.OrderRequest;
import brivaza.cxtl.exchanges.binance.fapi.domain.Response;
import brivaza.cxtl.exchanges.binance.fapi.domain.SignedRequest;
import brivaza.cxtl.exchanges.binance.fapi.domain.Symbol;
import brivaza.cxtl.exchanges.binance.fapi.domain.TradeData;
import brivaza.cxtl.exchanges.binance.fapi.domain.stream.OrderBookSnapshot;

import java.util.List;
import java.util.Map;

import lombok.NonNull;

import okhttp3.Request;

import reactor.core.publisher.Mono;

public class BinanceFuturesRestClient {
    private static final String CONTENT_TYPE = "application/x-www-form-urlencoded";

    private final JsonRestClient client;
    private final MetricsLogger metricsLogger;
    /**
     * Copied into every signed request just before signing, so it is covered by the signature.
     */
    private final Long recvWindow;

    public BinanceFuturesRestClient(JsonRestClient client, MetricsLogger metricsLogger, Long recvWindow) {
        this.client = client;
        this.metricsLogger = metricsLogger;
        this.recvWindow = recvWindow;
    }

    public Mono<ListenKey> createListenKey(Credentials credentials) {
        // The request carries the API-key header but is not signed, and the reply is counted as a
        // success without any code check.
        return client.postEmpty(headers(credentials), "/fapi/v1/listenKey", ListenKey.class)
                .map(this::onSuccess);
    }

    public Mono<ListenKey> refreshListenKey(Credentials credentials) {
        return client.putEmpty(headers(credentials), "/fapi/v1/listenKey", ListenKey.class)
                .map(this::onSuccess);
    }

    public Mono<List<TradeData>> getLatestPublicTrades(String symbol) {
        return client
                .getMany("/fapi/v1/trades", Symbol.builder().symbol(symbol).build(), TradeData.class)
                .map(this::onSuccess);
    }

    public Mono<List<ExchangeInfo.Symbol>> getTickers() {
        return client.get("/fapi/v1/exchangeInfo", ExchangeInfo.class)
                .map(this::onSuccess)
                .map(ExchangeInfo::getSymbols);
    }

    public Mono<Order> placeOrder(Credentials credentials, OrderRequest order) {
        return post(credentials, "/fapi/v1/order", order, Order.class);
    }

    public Mono<Order> cancelOrder(Credentials credentials, OrderQuery request) {
        return delete(credentials, "/fapi/v1/order", request, Order.class);
    }

    public Mono<List<Order>> getOrders(Credentials credentials, OrderQuery orderQuery) {
        String path = "/fapi/v1/order";
        // When the query has neither a client order id nor an exchange order id, it goes to the
        // open-orders endpoint instead of looking up a single order.
        if (orderQuery.getOrigClientOrderId() == null && orderQuery.getOrderId() == null) {
            path = "/fapi/v1/openOrders";
        }
        return getMany(credentials, path, orderQuery, Order.class);
    }

    public Mono<Order> getOrder(Credentials credentials, OrderQuery orderQuery) {
        String path = "/fapi/v1/order";
        // Chooses the path the same way getOrders does; the open-orders reply is a list, of which
        // the first order (or nothing) is returned.
        if (orderQuery.getOrigClientOrderId() == null && orderQuery.getOrderId() == null) {
            return getMany(credentials, "/fapi/v1/openOrders", orderQuery, Order.class).mapNotNull(orders -> orders.isEmpty() ? null : orders.get(0));
        }
        return get(credentials, path, orderQuery, Order.class);
    }

    public Request.Builder addHeaders(Credentials credentials,
                                      Request.Builder builder) {
        // Every authenticated call gets these two headers through headers(credentials).
        return builder
                .addHeader("Content-Type", CONTENT_TYPE)
                .addHeader("X-MBX-APIKEY", credentials.getApiKey());
    }

    public <IN extends SignedRequest, OUT extends Response> Mono<OUT> get(Credentials credentials, String path, IN request,
                                                                          Class<OUT> type) {
        // Signing mutates the request before it is sent, so a request object reused across calls
        // has its recvWindow and signature overwritten each time.
        return client.get(headers(credentials), path, sign(credentials, request), type).flatMap(this::handleResponse);
    }

    public <IN extends SignedRequest, OUT extends Response> Mono<List<OUT>> getMany(Credentials credentials, String path, IN request,
                                                                                    Class<OUT> type) {
        // A list reply goes straight to onSuccess, and its entries get no code check.
        return client.getMany(headers(credentials), path, sign(credentials, request), type)
                .map(this::onSuccess);
    }

    public <IN extends SignedRequest, OUT extends Response> Mono<OUT> delete(Credentials credentials, String path, IN request,
                                                                             Class<OUT> type) {
        return client.deleteAsParams(headers(credentials), path, sign(credentials, request), type).flatMap(this::handleResponse);
    }

    public <IN extends SignedRequest, OUT extends Response> Mono<OUT> post(Credentials credentials, String path, IN request,
                                                                           Class<OUT> type) {
        return client.postAsParams(headers(credentials), path, sign(credentials, request), type).flatMap(this::handleResponse);
    }

    public Mono<OrderBookSnapshot> getOrderBook(String symbol, int limit) {
        // String.format puts the symbol into the query string unescaped. For example, BTCUSDT with
        // limit 100 gives /fapi/v1/depth?symbol=BTCUSDT&limit=100. No auth headers are sent.
        String path = String.format("/fapi/v1/depth?symbol=%s&limit=%d", symbol, limit);
        return client.get(path, OrderBookSnapshot.class).map(this::onSuccess);
    }

    @NonNull
    private HeaderBuilder headers(Credentials credentials) {
        // The JSON payload argument is ignored, and only the two fixed headers are added.
        return (builder, json) -> addHeaders(credentials, builder);
    }

    private <IN extends SignedRequest> IN sign(Credentials credentials, IN request) {
        // A null request is passed through unsigned.
        if (request == null) {
            return null;
        }
        // The receive window is set before the map is built, so it is part of the signed string.
        request.setRecvWindow(recvWindow);
        Map<String, ?> map = client.getCodec().toMap(request);
        // The request's field map is flattened into the single string fed to the HMAC. The
        // signature is set only afterwards, so it is never part of its own input.
        String strMessage = JacksonCodec.mapToStringBuilder(map, new StringBuilder()).toString();
        String signature = HmacUtils.sign(credentials, strMessage);
        request.setSignature(signature);
        return request;
    }

    private <OUT extends Response> Mono<OUT> handleResponse(Event<OUT> event) {
        var response = event.getResponse();
        // A missing or zero code counts as success, and any other value fails the Mono. For
        // example, code -2011 gives a CxtlApiException with code text "-2011" and ErrorCode
        // UNKNOWN_ORDER.
        if (response.getCode() != null && response.getCode() != 0) {
            metricsLogger.finishedError(event);
            return Mono.error(new CxtlApiException(response.getMsg(), Integer.toString(response.getCode()), errorCode(response.getCode())));
        }
        // The success metric fires when the Mono terminates or is cancelled, not when the value is
        // created.
        return Mono.just(response).doFinally(v -> metricsLogger.finishedSuccess(event));
    }

    private static ErrorCode errorCode(int code) {
        // The sign is dropped first, so -1121 and 1121 both map to INVALID_SYMBOL, and any
        // unlisted code becomes UNKNOWN_ERROR.
        code = Math.abs(code);
        switch (code) {
            case 1121:
            case 1122:
            case 1126:
                return ErrorCode.INVALID_SYMBOL;

            case 1111:
            case 2024:
            case 4003:
            case 4004:
            case 4005:
            case 4164:
                return ErrorCode.INVALID_QTY;

            case 2011:
            case 2013:
            case 4015:
                return ErrorCode.UNKNOWN_ORDER;

            case 4001:
            case 4002:
            case 4016:
                return ErrorCode.BAD_PX;

            case 2018:
            case 2019:
                return ErrorCode.INSUFFICIENT_BALANCE;

            default:
                return ErrorCode.UNKNOWN_ERROR;
        }
    }

    private <I> I onSuccess(Event<I> e) {
        // Records the success before handing back the body, and inspects no error code.
        metricsLogger.finishedSuccess(e);
        return e.getResponse();
    }

}
