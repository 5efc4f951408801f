/*
 * Adapts the B2C2 REST API to the shared exchange interfaces: each call sends an authorised
 * request through the JSON REST client and passes the resulting event through one of two
 * pipelines. handleResponse logs success and unwraps the body, while handleErrorResponse also
 * checks the body's errors list and fails with a CxtlApiException when it has entries. Both send
 * failures to onError, which logs the failed event, parses any error JSON and maps B2C2 error
 * codes to shared ErrorCode values. Candles and public trades complete empty, cancellation always
 * fails, and tickers require credentials.
 */
package brivaza.cxtl.exchanges.b2c2.v1.lib;

import brivaza.cxtl.common.auth.Credentials;
import brivaza.cxtl.common.exception.CxtlApiException;
import brivaza.cxtl.common.exception.CxtlEventException;
import brivaza.cxtl.common.exception.ErrorCode;
import brivaza.cxtl.common.http.Event;
import brivaza.cxtl.common.http.HeaderBuilder;
import brivaza.cxtl.common.http.JsonRestClient;
import brivaza.cxtl.common.http.MetricsLogger;
import brivaza.cxtl.exchanges.a.specification.domain.Ack;
import brivaza.cxtl.exchanges.a.specification.domain.AssetClass;
import brivaza.cxtl.exchanges.a.specification.domain.Exchange;
import brivaza.cxtl.exchanges.a.specification.domain.Olhcv;
import brivaza.cxtl.exchanges.a.specification.domain.Trade;
import brivaza.cxtl.exchanges.a.specification.lib.Cex;
import brivaza.cxtl.exchanges.a.specification.lib.ExchangeDataInterface;
import brivaza.cxtl.exchanges.b2c2.v1.domain.CancelRequest;
import brivaza.cxtl.exchanges.b2c2.v1.domain.ErrorResponse;
import brivaza.cxtl.exchanges.b2c2.v1.domain.Instrument;
import brivaza.cxtl.exchanges.b2c2.v1.domain.MarginRequirement;
import brivaza.cxtl.exchanges.b2c2.v1.domain.OpenPositions;
import brivaza.cxtl.exchanges.b2c2.v1.domain.OrderQueryRequest;
import brivaza.cxtl.exchanges.b2c2.v1.domain.OrderRequest;
import brivaza.cxtl.exchanges.b2c2.v1.domain.OrderResponse;
import brivaza.cxtl.exchanges.b2c2.v1.domain.RFQRequest;
import brivaza.cxtl.exchanges.b2c2.v1.domain.RFQResponse;
import brivaza.cxtl.exchanges.b2c2.v1.domain.UserAssets;

import java.net.Proxy;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import lombok.NonNull;

import org.jetbrains.annotations.Nullable;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

public class B2C2Cex implements Cex<OrderRequest, CancelRequest, OrderQueryRequest>,
        ExchangeDataInterface<Instrument, Object> {

    /**
     * Shared by every call; also supplies the proxy and the codec used to parse error bodies.
     */
    private final JsonRestClient client;
    /**
     * Records each request's outcome, as success or as error, once its event is available.
     */
    private final MetricsLogger metricsLogger;

    public B2C2Cex(JsonRestClient restClient, MetricsLogger metricsLogger) {
        client = restClient;
        this.metricsLogger = metricsLogger;
    }

    /**
     * Builds a header hook that adds "Authorization: Token <api key>"; the key is read each time
     * the hook runs, not when it is built.
     */
    private HeaderBuilder authorized(Credentials credentials) {
        return (builder, message) -> builder.addHeader("Authorization", "Token " + credentials.getApiKey());
    }

    @Override
    public Proxy getProxy() {
        return client.getProxy();
    }

    /**
     * No candle data is served; callers get a Mono that completes without a value, as
     * getLatestPublicTrades does below.
     */
    @Override
    public Mono<? extends List<? extends Olhcv>> getOlhcv(Object request) {

        return Mono.empty();
    }

    @Override
    public Mono<? extends List<? extends Trade>> getLatestPublicTrades(AssetClass assetClass, String symbol) {
        return Mono.empty();
    }

    /**
     * Fetches the instruments one account can see and groups them by asset class, e.g. two SPOT
     * and one CFD instrument give {SPOT=[a, b], CFD=[c]}.
     */
    private Mono<Map<AssetClass, List<Instrument>>> getInstrumentsByType(Credentials credentials) {
        return handleResponse(client.getMany(authorized(credentials), "/instruments", Instrument.class))
                .map(instruments -> instruments.stream().collect(Collectors.groupingBy(Instrument::getType)));
    }

    @Override
    public Mono<? extends Map<AssetClass, List<Instrument>>> getTickers(Credentials credentials) {
        return getInstrumentsByType(credentials);
    }

    /**
     * Queries each account in turn, since concat subscribes one after another in list order, and
     * merges every map into the first: lists under the same asset class are appended, so an
     * instrument seen by two accounts appears twice. An empty credential list gives an empty Mono,
     * and a failure on any account fails the whole result.
     */
    public Mono<Map<AssetClass, List<Instrument>>> getInstruments(List<Credentials> credentials) {
        Flux<Mono<Map<AssetClass, List<Instrument>>>> monos = Flux.fromIterable(credentials)
                .map(this::getInstrumentsByType);
        return Flux.concat(monos)
                .reduce((map1, map2) -> {
                    map2.forEach((key, value) -> map1.merge(key, value, (list1, list2) -> {
                        list1.addAll(list2);
                        return list1;
                    }));
                    return map1;
                });
    }

    /**
     * The instruments endpoint needs an API key, so this overload fails at once.
     */
    @Override
    public Mono<Map<AssetClass, List<Instrument>>> getTickers() {
        return Mono.error(new IllegalStateException("B2C2 requires credentials to get tickers"));
    }

    @Override
    public Exchange getExchange() {
        return Exchange.B2C2;
    }

    @Override
    public AssetClass[] getSupportedAssetClasses() {
        return new AssetClass[]{AssetClass.SPOT, AssetClass.CFD};
    }

    /**
     * Uses handleErrorResponse so that an errors list inside an otherwise successful reply still
     * fails the Mono.
     */
    @Override
    public Mono<OrderResponse> placeOrder(Credentials credentials, OrderRequest order) {
        return handleErrorResponse(client.postAsJson(authorized(credentials),
                "/order/", order, OrderResponse.class));
    }

    /**
     * Always fails with a CxtlApiException wrapping UnsupportedOperationException; nothing is
     * sent.
     */
    @Override
    public Mono<? extends Ack> cancelOrder(Credentials credentials, CancelRequest request) {
        return Mono.error(new CxtlApiException("B2C2 doesn't support order cancellation",
                new UnsupportedOperationException()));
    }

    /**
     * Sends the query object with the GET and unwraps the reply list without checking for an
     * errors list.
     */
    @Override
    public Mono<List<OrderResponse>> getOrders(Credentials credentials, OrderQueryRequest orderQueryRequest) {
        return handleResponse(client.getMany(authorized(credentials), "/order",
                orderQueryRequest, OrderResponse.class));
    }

    /**
     * Get the user's balances.
     */
    public Mono<UserAssets> getBalances(Credentials credentials) {
        return handleResponse(client.get(authorized(credentials), "/balance",
                UserAssets.class));
    }

    public Mono<List<OpenPositions>> getPositions(Credentials credentials) {
        return handleResponse(client.getMany(authorized(credentials), "/cfd/open_positions",
                OpenPositions.class));
    }

    /**
     * The currency goes into the query string exactly as passed.
     */
    public Mono<MarginRequirement> getMarginRequirement(String currency, Credentials credentials) {
        return handleResponse(client.get(authorized(credentials), "/margin_requirements?currency=" + currency,
                MarginRequirement.class));
    }

    /**
     * Chooses the lookup by precedence: order id, then client order id, both placed in the path,
     * else the query endpoint with the whole request. The reply is a list and only its first
     * element is kept; an empty list gives an empty Mono because mapNotNull drops the null.
     */
    @Override
    public Mono<OrderResponse> getOrder(Credentials credentials, OrderQueryRequest orderQueryRequest) {
        String path = "/order";
        Mono<List<OrderResponse>> result;
        if (orderQueryRequest.getOrderId() != null) {
            result = handleResponse(client.getMany(authorized(credentials),
                                    path + "/" + orderQueryRequest.getOrderId(), OrderResponse.class)
            );
        } else if (orderQueryRequest.getClientOrderId() != null) {
            result = handleResponse(client.getMany(authorized(credentials),
                                    path + "/" + orderQueryRequest.getClientOrderId(), OrderResponse.class)
            );
        } else {
            result = handleResponse(client.getMany(authorized(credentials),
                            path, orderQueryRequest, OrderResponse.class)
            );
        }

        return result.mapNotNull(l -> l != null && !l.isEmpty() ? l.get(0) : null);
    }

    public Mono<RFQResponse> rfq(Credentials credentials, RFQRequest rfqRequest) {
        return handleErrorResponse(client.postAsJson(authorized(credentials),
                "/request_for_quote/", rfqRequest, RFQResponse.class));
    }

    /**
     * Turns any failure into a failed Mono carrying a CxtlApiException. API exceptions pass
     * through unchanged and are not logged again. An event exception is logged as failed and its
     * response JSON is parsed quietly as an ErrorResponse, so a body with errors yields a mapped
     * exception. Anything else, including a parse result of null or a body without errors, becomes
     * UNKNOWN_ERROR with the original message.
     */
    @NonNull
    private <T> Mono<T> onError(Throwable t) {
        if (t instanceof CxtlApiException apiException) {
            return Mono.error(apiException);
        }

        if (t instanceof CxtlEventException eventException) {
            metricsLogger.finishedError(eventException.getEvent());
            ErrorResponse response = client.getCodec().quietFromJson(
                    eventException.getEvent().getResponseJson(), ErrorResponse.class
            );
            if (response != null) {
                CxtlApiException error = checkForErrors(response);
                if (error != null) {
                    return Mono.error(error);
                }
            }
        }
        return Mono.error(new CxtlApiException(t.getMessage(), "UNKNOWN", ErrorCode.UNKNOWN_ERROR));
    }

    /**
     * Joins every error as message(field) with no separator, e.g. "Too
     * small(quantity)Bad(instrument)"; only the first error supplies the code string and the
     * mapped ErrorCode. Returns null when the list is null or empty.
     */
    @Nullable
    private static CxtlApiException checkForErrors(ErrorResponse response) {
        if (response.getErrors() != null && !response.getErrors().isEmpty()) {
            String concatMsg = response.getErrors().stream()
                    .map(e -> e.getMessage() + "(" + e.getField() + ")")
                    .collect(Collectors.joining());
            ErrorResponse.Error firstError = response.getErrors().get(0);
            return new CxtlApiException(concatMsg,
                    Integer.toString(firstError.getCode()),
                    errorCode(firstError.getCode(), firstError.getField()));
        }
        return null;
    }

    /**
     * Maps a B2C2 error code to a CXTL error code.
     * Field is additional details related to error code.
     *
     * @param code  B2C2 error code
     * @param field B2C2 error details
     * @return CXTL error code
     */
    private static ErrorCode errorCode(int code, String field) {
        // Code 1100 on the quantity field is a quantity error; without this check the switch below
        // would map 1100 to UNKNOWN_ERROR.
        if (code == 1100 && Objects.equals(field, "quantity")) {
            return ErrorCode.INVALID_QTY;
        }

        // Codes not listed, such as 1008, fall through to UNKNOWN_ERROR.
        return switch (code) {
            case 1000, 1100 -> ErrorCode.UNKNOWN_ERROR;
            case 1001, 1002, 1003, 1004, 1007, 1022, 1025, 1601 -> ErrorCode.INVALID_SYMBOL;
            case 1011, 1012, 1502 -> ErrorCode.INSUFFICIENT_BALANCE;
            case 1006, 1010, 1015, 1019, 1026, 1501 -> ErrorCode.INVALID_QTY;
            case 1005, 1009, 1600 -> ErrorCode.BAD_PX;
            case 1021, 1030, 1031 -> ErrorCode.UNKNOWN_ORDER;
            case 1101 -> ErrorCode.INVALID_ARGUMENT;
            default -> ErrorCode.UNKNOWN_ERROR;
        };
    }

    /**
     * Reads the body's errors list before emitting: with errors the event is logged as failed and
     * the Mono fails with the mapped exception, otherwise it is logged as success and the body is
     * emitted.
     */
    private <T extends ErrorResponse> Mono<T> handleErrorResponse(Mono<Event<T>> response) {
        return response.<T>handle((e, sink) -> {
            CxtlApiException error = checkForErrors(e.getResponse());
            if (error != null) {
                metricsLogger.finishedError(e);
                sink.error(error);
            } else {
                metricsLogger.finishedSuccess(e);
                sink.next(e.getResponse());
            }
        }).onErrorResume(this::onError);
    }

    /**
     * Logs success and emits the body without looking for an errors list; transport or event
     * failures go to onError.
     */
    private <T> Mono<T> handleResponse(Mono<Event<T>> response) {
        return response.map(e -> {
            metricsLogger.finishedSuccess(e);
            return e.getResponse();
        })
                .onErrorResume(this::onError);
    }
}
