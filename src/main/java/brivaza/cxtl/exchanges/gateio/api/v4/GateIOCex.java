/*
 * Adapts the exchange's v4 REST API to the shared Cex and ExchangeDataInterface contracts for
 * spot, perpetual and delivery markets. Most request methods choose the endpoint path and response
 * type from the runtime subtype of the request, and turn the request into a query string or JSON
 * body with the client's codec. For private calls they then build signed headers with
 * Utils.genSignRest from the same method, full path, query and body that are sent. Every call
 * except the non-spot branch of getLatestPublicTrades goes through handleResponse, which records
 * metrics and either unwraps the response or turns the failure into a CxtlApiException with a
 * mapped ErrorCode. All methods share one JsonRestClient, one MetricsLogger and three compiled
 * message patterns.
 */
package brivaza.cxtl.exchanges.gateio.api.v4;

import brivaza.cxtl.common.auth.Credentials;
import brivaza.cxtl.common.exception.CxtlApiException;
import brivaza.cxtl.common.exception.CxtlEventException;
import brivaza.cxtl.common.exception.ErrorCode;
import brivaza.cxtl.common.http.Event;
import brivaza.cxtl.common.http.JsonRestClient;
import brivaza.cxtl.common.http.Method;
import brivaza.cxtl.common.http.MetricsLogger;
import brivaza.cxtl.exchanges.a.specification.domain.Ack;
import brivaza.cxtl.exchanges.a.specification.domain.AssetClass;
import brivaza.cxtl.exchanges.a.specification.domain.Exchange;
import brivaza.cxtl.exchanges.a.specification.domain.Order;
import brivaza.cxtl.exchanges.a.specification.domain.Ticker;
import brivaza.cxtl.exchanges.a.specification.lib.Cex;
import brivaza.cxtl.exchanges.a.specification.lib.ExchangeDataInterface;
import brivaza.cxtl.exchanges.gateio.api.v4.domain.AccountDetail;
import brivaza.cxtl.exchanges.gateio.api.v4.domain.CancelRequest;
import brivaza.cxtl.exchanges.gateio.api.v4.domain.CandleStick;
import brivaza.cxtl.exchanges.gateio.api.v4.domain.ErrorResponse;
import brivaza.cxtl.exchanges.gateio.api.v4.domain.FuturesMarketTickerResponse;
import brivaza.cxtl.exchanges.gateio.api.v4.domain.FuturesOrderResponse;
import brivaza.cxtl.exchanges.gateio.api.v4.domain.FuturesPosition;
import brivaza.cxtl.exchanges.gateio.api.v4.domain.GateIOTicker;
import brivaza.cxtl.exchanges.gateio.api.v4.domain.GateIOTradeResponse;
import brivaza.cxtl.exchanges.gateio.api.v4.domain.MarketTicker;
import brivaza.cxtl.exchanges.gateio.api.v4.domain.MarketTickerRequest;
import brivaza.cxtl.exchanges.gateio.api.v4.domain.OrderBook;
import brivaza.cxtl.exchanges.gateio.api.v4.domain.OrderBookRequest;
import brivaza.cxtl.exchanges.gateio.api.v4.domain.OrderQuery;
import brivaza.cxtl.exchanges.gateio.api.v4.domain.OrderRequest;
import brivaza.cxtl.exchanges.gateio.api.v4.domain.OrderResponse;
import brivaza.cxtl.exchanges.gateio.api.v4.domain.delivery.DeliveryCancelRequest;
import brivaza.cxtl.exchanges.gateio.api.v4.domain.delivery.DeliveryCandleStick;
import brivaza.cxtl.exchanges.gateio.api.v4.domain.delivery.DeliveryCandleStickRequest;
import brivaza.cxtl.exchanges.gateio.api.v4.domain.delivery.DeliveryMarketTickerRequest;
import brivaza.cxtl.exchanges.gateio.api.v4.domain.delivery.DeliveryOrderBookRequest;
import brivaza.cxtl.exchanges.gateio.api.v4.domain.delivery.DeliveryOrderQuery;
import brivaza.cxtl.exchanges.gateio.api.v4.domain.delivery.DeliveryOrderRequest;
import brivaza.cxtl.exchanges.gateio.api.v4.domain.delivery.DeliveryTicker;
import brivaza.cxtl.exchanges.gateio.api.v4.domain.enums.DeliverySettle;
import brivaza.cxtl.exchanges.gateio.api.v4.domain.enums.ErrorLabel;
import brivaza.cxtl.exchanges.gateio.api.v4.domain.enums.PerpetualSettle;
import brivaza.cxtl.exchanges.gateio.api.v4.domain.perpetual.PerpetualCancelRequest;
import brivaza.cxtl.exchanges.gateio.api.v4.domain.perpetual.PerpetualCandleStick;
import brivaza.cxtl.exchanges.gateio.api.v4.domain.perpetual.PerpetualCandleStickRequest;
import brivaza.cxtl.exchanges.gateio.api.v4.domain.perpetual.PerpetualMarketTickerRequest;
import brivaza.cxtl.exchanges.gateio.api.v4.domain.perpetual.PerpetualOrderBookRequest;
import brivaza.cxtl.exchanges.gateio.api.v4.domain.perpetual.PerpetualOrderQuery;
import brivaza.cxtl.exchanges.gateio.api.v4.domain.perpetual.PerpetualOrderRequest;
import brivaza.cxtl.exchanges.gateio.api.v4.domain.perpetual.PerpetualTicker;
import brivaza.cxtl.exchanges.gateio.api.v4.domain.spot.SpotAccount;
import brivaza.cxtl.exchanges.gateio.api.v4.domain.spot.SpotCancelRequest;
import brivaza.cxtl.exchanges.gateio.api.v4.domain.spot.SpotCandleStick;
import brivaza.cxtl.exchanges.gateio.api.v4.domain.spot.SpotCandleStickRequest;
import brivaza.cxtl.exchanges.gateio.api.v4.domain.spot.SpotMarketTickerRequest;
import brivaza.cxtl.exchanges.gateio.api.v4.domain.spot.SpotMarketTickerResponse;
import brivaza.cxtl.exchanges.gateio.api.v4.domain.spot.SpotOpenOrders;
import brivaza.cxtl.exchanges.gateio.api.v4.domain.spot.SpotOrderBookRequest;
import brivaza.cxtl.exchanges.gateio.api.v4.domain.spot.SpotOrderQuery;
import brivaza.cxtl.exchanges.gateio.api.v4.domain.spot.SpotOrderRequest;
import brivaza.cxtl.exchanges.gateio.api.v4.domain.spot.SpotOrderResponse;
import brivaza.cxtl.exchanges.gateio.api.v4.domain.spot.SpotTicker;
import brivaza.cxtl.exchanges.gateio.api.v4.domain.spot.TradeRequest;

import java.net.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import lombok.NonNull;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

/**
 * Dispatches each request to a spot, futures or delivery endpoint by checking the request's
 * subclass with instanceof. An unsupported subclass throws IllegalArgumentException at call time
 * rather than returning an error Mono.
 */
public class GateIOCex implements
        Cex<OrderRequest, CancelRequest, OrderQuery>,
        ExchangeDataInterface<GateIOTicker, CandleStickRequest> {

    /**
     * Content type for the JSON order body built in placeOrder; it is the only method that sends a
     * body.
     */
    private static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");
    /**
     * Prepended to every path before signing and sending, so the signature always covers the full
     * /api/v4 path that the server sees.
     */
    private static final String PREFIX = "/api/v4";

    /**
     * Shared by every call: it performs HTTP, exposes the proxy and provides the codec used for
     * query strings, JSON bodies and error parsing.
     */
    private final JsonRestClient client;
    /**
     * Receives finishedSuccess from onSuccess and finishedError from onError, so only calls routed
     * through handleResponse are recorded.
     */
    private final MetricsLogger metricsLogger;

    /**
     * Used with matches(), so the whole message must fit: for example "Your order size 1.5 BTC is
     * too large. The maximum is 1 BTC" matches, but a size written without a decimal point, such
     * as "2 BTC", does not.
     */
    private final Pattern ORDER_TOO_LARGE_MSG = Pattern.compile(
            "Your order size \\d+\\.\\d+ \\w+ is too large\\. The maximum is \\d+ \\w+");
    /**
     * Matches only amounts in scientific notation, for example "Invalid amount, 1.0E-8". A plain
     * "Invalid amount, 0.5" does not match and stays a generic argument error.
     */
    private final Pattern ORDER_INVALID_QTY_MSG = Pattern.compile(
            "Invalid amount, \\d+\\.\\d+E[+-]?\\d+");
    /**
     * The exponent is required and the fraction is optional, so "Invalid request parameter `size`
     * value: 1e-5" and "...: 2.5E+3" match, but "...: 100" does not.
     */
    private final Pattern ORDER_INVALID_PARAM_SIZE_MSG = Pattern.compile(
            "Invalid request parameter `size` value: \\d+(\\.\\d+)?[eE][+-]?\\d+");

    /**
     * Stores both collaborators as given; nothing is checked, so a null client fails on first use.
     */
    public GateIOCex(JsonRestClient client, MetricsLogger metricsLogger) {
        this.client = client;
        this.metricsLogger = metricsLogger;
    }

    @Override
    public Proxy getProxy() {
        // Reports whatever proxy the underlying client was built with.
        return client.getProxy();
    }

    @Override
    public Mono<List<GateIOTradeResponse>> getLatestPublicTrades(AssetClass assetClass, String symbol) {
        // Only spot has a trades endpoint here. Other asset classes get a plain Exception inside
        // the Mono that bypasses handleResponse, so callers see neither a CxtlApiException nor a
        // metrics entry.
        if (assetClass == AssetClass.SPOT) {
            // Public, unsigned GET; the symbol travels as the currency pair field of a
            // TradeRequest.
            return handleResponse(client.getMany(PREFIX + "/spot/trades",
                    new TradeRequest().setCurrencyPair(symbol), GateIOTradeResponse.class));
        }
        return Mono.error(new Exception("The exchange doesn't provide last trades for " + assetClass));
    }

    /**
     * This private method will correctly iterate for both {@link PerpetualSettle}
     * and {@link DeliverySettle}
     * For {@link SpotTicker} this single generic implementation would have to be
     * modified to handle {@code pathname}
     * 
     * @param <T>         the generic entity for return value to convert to
     * @param <S>         the enum {@link Class} to iterate over i.e. either
     *                    {@link PerpetualSettle} or {@link DeliverySettle}
     * @param settleClass the {@link Class} instance of the generic type
     * @param path        the {@code path} should be of the form
     *                    {@code /api/v4/futures/%s/contracts} for
     *                    {@link PerpetualTicker}
     *                    or {@code /api/v4/delivery/%s/contracts} for
     *                    {@link DeliveryTicker}
     * @param tickerClass the {@link Class} instance of the tickers entity to
     *                    extract
     * @return a {@link List} of generic type {@link T}
     */
    private <T extends Ticker, S extends Enum<S>> Mono<List<T>> getTickersForSettle(
            final Class<S> settleClass,
            final String path,
            final Class<T> tickerClass) {
        // Issues one request per enum constant, putting the lowercased constant name into the %s
        // of the path; a constant named ABC yields /api/v4/futures/abc/contracts. flatMap runs
        // these requests concurrently, so items from different settles can interleave in the
        // collected list. If any one request fails, the whole list fails. An enum with no
        // constants gives an empty list.
        return Flux.fromArray(settleClass.getEnumConstants())
                .flatMap(settle -> handleResponse(
                        client.getMany(String.format(path, settle.name().toLowerCase()), tickerClass))
                        .flatMapMany(Flux::fromIterable))
                .collectList();
    }

    /**
     * Gets all instrument details across different {@link AssetClass}es
     * 
     * @return a {@link Map} for each {@link AssetClass} to their list of
     *         {@link Ticker}s
     */
    @Override
    public Mono<Map<AssetClass, List<GateIOTicker>>> getTickers() {
        // Spot pairs come from a single unsigned endpoint, so this branch does not use
        // getTickersForSettle.
        Mono<Map<AssetClass, List<SpotTicker>>> spots = handleResponse(
                client.getMany(PREFIX + "/spot/currency_pairs", SpotTicker.class))
                .map(t -> Map.of(AssetClass.SPOT, t));

        Mono<Map<AssetClass, List<PerpetualTicker>>> perps = getTickersForSettle(PerpetualSettle.class,
                PREFIX + "/futures/%s/contracts", PerpetualTicker.class)
                .map(t -> Map.of(AssetClass.PERP, t));

        Mono<Map<AssetClass, List<DeliveryTicker>>> deliveries = getTickersForSettle(DeliverySettle.class,
                PREFIX + "/delivery/%s/contracts", DeliveryTicker.class)
                .map(t -> Map.of(AssetClass.FUTURE, t));

        // zip waits for all three sources, and a failure in any one of them fails the combined
        // result.
        return Mono.zip(spots, perps, deliveries)
                .map(tuple -> {
                    // A new HashMap is needed because Map.of results are immutable and because
                    // their values are typed to the concrete ticker subclass.
                    Map<AssetClass, List<GateIOTicker>> combinedMap = new HashMap<>();

                    // Copying into new ArrayList<> widens List<SpotTicker> to List<GateIOTicker>,
                    // which generics would not allow directly. It also gives callers mutable
                    // lists. The three keys differ, so no put overwrites another.
                    tuple.getT1().forEach((k, v) -> combinedMap.put(k, new ArrayList<>(v)));
                    tuple.getT2().forEach((k, v) -> combinedMap.put(k, new ArrayList<>(v)));
                    tuple.getT3().forEach((k, v) -> combinedMap.put(k, new ArrayList<>(v)));

                    return combinedMap;
                });
    }

    /**
     * The pair is appended to the path as given, with no encoding or validation.
     */
    public Mono<SpotTicker> getSpotTickerInfo(String currencyPair) {
        return handleResponse(client
                .get(PREFIX + "/spot/currency_pairs/" + currencyPair, SpotTicker.class));
    }

    /**
     * The settle enum name is lowercased to form the path segment, as in the other futures calls.
     */
    public Mono<PerpetualTicker> getPerpetualInfo(PerpetualSettle settle, String contract) {
        return handleResponse(client
                .get(PREFIX + "/futures/" + settle.name().toLowerCase() + "/contracts/" + contract,
                        PerpetualTicker.class));
    }

    @Override
    public Mono<? extends List<? extends CandleStick>> getOlhcv(CandleStickRequest request) {
        // The whole request object becomes the query string before type dispatch, so every field
        // the codec emits is sent to any of the three endpoints.
        String params = client.getCodec().toQueryString(request).toString();

        String path;
        Class<? extends CandleStick> entity;
        if (request instanceof SpotCandleStickRequest) {
            path = "/spot/candlesticks";
            entity = SpotCandleStick.class;
        } else if (request instanceof PerpetualCandleStickRequest perpReq) {
            path = "/futures/" + perpReq.getSettle().name().toLowerCase() + "/candlesticks";
            entity = PerpetualCandleStick.class;
        } else if (request instanceof DeliveryCandleStickRequest delivReq) {
            path = "/delivery/" + delivReq.getSettle().name().toLowerCase() + "/candlesticks";
            entity = DeliveryCandleStick.class;
        } else {
            throw new IllegalArgumentException();
        }
        // Candlesticks are public: no signed headers and no body, and the response is decoded as a
        // list of the chosen subclass.
        return handleResponse(
                client.parameterisedRequestMany(Method.GET, null, PREFIX + path, params, null, entity));
    }

    @Override
    public Exchange getExchange() {
        return Exchange.GATE_IO;
    }

    @Override
    public AssetClass[] getSupportedAssetClasses() {
        // Lists the same three asset classes that the request-type branches in this class handle.
        return new AssetClass[] { AssetClass.SPOT, AssetClass.PERP, AssetClass.FUTURE };
    }

    @Override
    public Mono<? extends Ack> placeOrder(Credentials credentials, OrderRequest data) {
        // The body is serialised once, and that same string is both signed and sent.
        // Re-serialising could produce different bytes and break the signature.
        final String body = client.getCodec().toJson(data);
        String path;
        Class<? extends OrderResponse> entity;
        if (data instanceof SpotOrderRequest) {
            path = "/spot/orders";
            entity = SpotOrderResponse.class;
        } else if (data instanceof PerpetualOrderRequest perpReq) {
            path = "/futures/" + perpReq.getSettle().name().toLowerCase() + "/orders";
            entity = FuturesOrderResponse.class;
        } else if (data instanceof DeliveryOrderRequest delivReq) {
            path = "/delivery/" + delivReq.getSettle().name().toLowerCase() + "/orders";
            entity = FuturesOrderResponse.class;
        } else {
            throw new IllegalArgumentException();
        }

        final String formattedPath = PREFIX + path;

        // POST orders carry no query string, so the signature covers only the method, path and
        // JSON body.
        Map<String, String> headers = Utils.genSignRest(Method.POST, formattedPath, null,
                body, credentials);
        // Perpetual and delivery orders share FuturesOrderResponse; only spot decodes into
        // SpotOrderResponse.
        return handleResponse(client.parameterisedRequest(Method.POST, headers, formattedPath,
                null, RequestBody.create(body, JSON_MEDIA_TYPE), entity));
    }

    @Override
    public Mono<? extends Ack> cancelOrder(Credentials credentials, CancelRequest request) {
        String path;
        String params = null;
        Class<? extends OrderResponse> entity;
        // Only spot cancels serialise the request into a query string. Futures and delivery
        // cancels send the order id in the path alone with a null query.
        if (request instanceof SpotCancelRequest) {
            var spotReq = (SpotCancelRequest) request;
            path = "/spot/orders/" + spotReq.getOrderId();
            params = client.getCodec().toQueryString(request).toString();
            entity = SpotOrderResponse.class;
        } else if (request instanceof PerpetualCancelRequest) {
            var perpReq = (PerpetualCancelRequest) request;
            path = "/futures/" + perpReq.getSettle().name().toLowerCase() + "/orders/" + perpReq.getOrderId();
            entity = FuturesOrderResponse.class;
        } else if (request instanceof DeliveryCancelRequest) {
            var delivReq = (DeliveryCancelRequest) request;
            path = "/delivery/" + delivReq.getSettle().name().toLowerCase() + "/orders/" + delivReq.getOrderId();
            entity = FuturesOrderResponse.class;
        } else {
            throw new IllegalArgumentException();
        }

        String formattedPath = PREFIX + path;

        // params is the same value, null or not, that goes into the DELETE below, keeping the
        // signed query identical to the sent one.
        var headers = Utils.genSignRest(Method.DELETE, formattedPath, params, null, credentials);
        return handleResponse(
                client.parameterisedRequest(Method.DELETE, headers, formattedPath, params, null, entity));
    }

    @Override
    public Mono<? extends List<? extends Order>> getOrders(Credentials credentials, OrderQuery request) {
        // Listing filters come from every serialised field of the query object, and this string is
        // both signed and sent.
        String params = client.getCodec().toQueryString(request).toString();
        String path;
        Class<? extends OrderResponse> entity;

        if (request instanceof SpotOrderQuery) {
            entity = SpotOrderResponse.class;
            path = "/spot/orders";
        } else if (request instanceof PerpetualOrderQuery) {
            var perpReq = (PerpetualOrderQuery) request;
            path = "/futures/" + perpReq.getSettle().name().toLowerCase() + "/orders";
            entity = FuturesOrderResponse.class;
        } else if (request instanceof DeliveryOrderQuery) {
            var delivReq = (DeliveryOrderQuery) request;
            path = "/delivery/" + delivReq.getSettle().name().toLowerCase() + "/orders";
            entity = FuturesOrderResponse.class;
        } else {
            throw new IllegalArgumentException();
        }

        String formattedPath = PREFIX + path;

        Map<String, String> headers = Utils.genSignRest(Method.GET, formattedPath,
                params, null, credentials);
        // Uses the list variant of the request because these endpoints return an array of orders.
        return handleResponse(client.parameterisedRequestMany(Method.GET, headers, formattedPath,
                params, null, entity));
    }

    @Override
    public Mono<? extends Order> getOrder(Credentials credentials, OrderQuery request) {
        // As in getOrders, the full query object is serialised, while the order id is also placed
        // in the path for the single-order endpoint.
        String params = client.getCodec().toQueryString(request).toString();
        String path;
        Class<? extends OrderResponse> entity;

        if (request instanceof SpotOrderQuery) {
            var spotReq = (SpotOrderQuery) request;
            entity = SpotOrderResponse.class;
            path = "/spot/orders/" + spotReq.getOrderId();
        } else if (request instanceof PerpetualOrderQuery) {
            var perpReq = (PerpetualOrderQuery) request;
            path = "/futures/" + perpReq.getSettle().name().toLowerCase() + "/orders/" + perpReq.getOrderId();
            entity = FuturesOrderResponse.class;
        } else if (request instanceof DeliveryOrderQuery) {
            var delivReq = (DeliveryOrderQuery) request;
            path = "/delivery/" + delivReq.getSettle().name().toLowerCase() + "/orders/" + delivReq.getOrderId();
            entity = FuturesOrderResponse.class;
        } else {
            throw new IllegalArgumentException();
        }

        String formattedPath = PREFIX + path;

        Map<String, String> headers = Utils.genSignRest(Method.GET, formattedPath,
                params, null, credentials);
        // Uses the single-object variant, decoding one order into the subclass chosen above.
        return handleResponse(client.parameterisedRequest(Method.GET, headers, formattedPath,
                params, null, entity));
    }

    /**
     * A signed GET with neither query nor body, returning one entry per array element the server
     * sends.
     */
    public Mono<List<SpotAccount>> getSpotAccounts(Credentials credentials) {

        // Define the endpoint
        String endpoint = PREFIX + "/spot/accounts";

        // Generate signed headers for the request
        Map<String, String> headers = Utils.genSignRest(Method.GET, endpoint, null,
                null, credentials);

        // Make the request and map the response to a list of SpotAccount objects
        return handleResponse(
                client.parameterisedRequestMany(Method.GET, headers, endpoint,
                        null, null, SpotAccount.class));
    }

    /**
     * The settle enum chooses which futures settlement's positions are listed, using the same
     * lowercase path segment as the order calls.
     */
    public Mono<List<FuturesPosition>> getPerpetualPositions(PerpetualSettle settle, Credentials credentials) {

        // Define the endpoint
        String endpoint = PREFIX + "/futures/" + settle.name().toLowerCase() + "/positions";

        // Generate signed headers for the request
        Map<String, String> headers = Utils.genSignRest(Method.GET, endpoint, null,
                null, credentials);

        // Make the request and map the response to a list of FuturesPosition objects
        return handleResponse(
                client.parameterisedRequestMany(Method.GET, headers, endpoint,
                        null, null, FuturesPosition.class));
    }

    /**
     * Only a CxtlEventException whose response JSON decodes to an ErrorResponse keeps the server
     * message and label. quietFromJson's null result, or any other throwable, falls through to the
     * UNKNOWN error below. Metrics are logged only in the CxtlEventException branch.
     */
    @NonNull
    private <T> Mono<T> onError(Throwable t) {
        if (t instanceof CxtlEventException) {
            var e = (CxtlEventException) t;

            metricsLogger.finishedError(e.getEvent());

            var err = client.getCodec().quietFromJson(e.getEvent().getResponseJson(), ErrorResponse.class);

            if (err != null) {
                return Mono.error(new CxtlApiException(
                        err.getMessage(),
                        err.getLabel().name(),
                        mapErrorCode(err.getLabel(), err.getMessage())));
            }
        }
        // The generic fallback keeps the original throwable's message, which may be null, with the
        // label "UNKNOWN" and UNKNOWN_ERROR.
        return Mono.error(new CxtlApiException(t.getMessage(), "UNKNOWN", ErrorCode.UNKNOWN_ERROR));
    }

    /**
     * The message check runs before the switch because INVALID_PARAM_VALUE would otherwise always
     * become INVALID_ARGUMENT. For example, INVALID_PARAM_VALUE with "Invalid amount, 1.0E-8"
     * yields INVALID_QTY, while the same label with "Invalid amount, 0.5" yields INVALID_ARGUMENT.
     */
    private ErrorCode mapErrorCode(ErrorLabel label, String message) {
        // Check for invalid quantity-specific messages
        if (label == ErrorLabel.INVALID_PARAM_VALUE &&
                (ORDER_TOO_LARGE_MSG.matcher(message).matches() ||
                        ORDER_INVALID_QTY_MSG.matcher(message).matches() ||
                        ORDER_INVALID_PARAM_SIZE_MSG.matcher(message).matches())) {
            return ErrorCode.INVALID_QTY;
        }

        // Credential, duplicate-request and contract labels are grouped separately for reading but
        // all map to INVALID_ARGUMENT. Any label not listed falls to UNKNOWN_ERROR.
        return switch (label) {
            // Invalid Parameters and Request Errors
            case INVALID_PARAM_VALUE, INVALID_PROTOCOL, INVALID_REQUEST_BODY,
                    MISSING_REQUIRED_PARAM, INVALID_CONTENT_TYPE,
                    NOT_ACCEPTABLE, METHOD_NOT_ALLOWED,
                    BAD_REQUEST, NOT_FOUND ->
                ErrorCode.INVALID_ARGUMENT;

            // Credentials and Access Errors
            case INVALID_CREDENTIALS, INVALID_KEY, IP_FORBIDDEN, READ_ONLY,
                    INVALID_SIGNATURE, MISSING_REQUIRED_HEADER, REQUEST_EXPIRED,
                    ACCOUNT_LOCKED, FORBIDDEN ->
                ErrorCode.INVALID_ARGUMENT;

            // Duplicated Request Errors
            case DUPLICATE_REQUEST, ORDER_EXISTS, INVALID_CLIENT_ORDER_ID,
                    REPEATED_CREATION ->
                ErrorCode.INVALID_ARGUMENT;

            // User, Contract and Margin Errors
            case USER_NOT_FOUND, CONTRACT_NO_COUNTER, CONTRACT_NOT_FOUND,
                    MARGIN_NOT_SUPPORTED ->
                ErrorCode.INVALID_ARGUMENT;

            // Balance and Transfer Errors
            case INSUFFICIENT_AVAILABLE, BALANCE_NOT_ENOUGH,
                    FUTURES_BALANCE_NOT_ENOUGH, RISK_LIMIT_EXCEEDED,
                    LIQUIDATE_IMMEDIATELY, MARGIN_BALANCE_NOT_ENOUGH,
                    POOL_BALANCE_NOT_ENOUGH, COL_NOT_ENOUGH,
                    ERR_BALANCE_NOT_ENOUGH ->
                ErrorCode.INSUFFICIENT_BALANCE;

            // Currency and Pair Errors
            case INVALID_CURRENCY, INVALID_CURRENCY_PAIR ->
                ErrorCode.INVALID_SYMBOL;

            // Order Query and Operation Errors
            case ORDER_NOT_FOUND, ORDER_NOT_FOUND_FUTURES,
                    ORDER_NOT_OWNED, ORDER_NOT_EXIST ->
                ErrorCode.UNKNOWN_ORDER;

            // These labels map to INVALID_QTY from the label alone, with no message pattern
            // needed.
            case QUANTITY_NOT_ENOUGH, AMOUNT_TOO_LITTLE, AMOUNT_TOO_MUCH, SIZE_TOO_LARGE,
                    SIZE_TOO_SMALL ->
                ErrorCode.INVALID_QTY;

            // Pricing Errors
            case INVALID_PRECISION, PRICE_TOO_DEVIATED,
                    PRICE_OVER_LIQUIDATION, PRICE_OVER_BANKRUPT ->
                ErrorCode.BAD_PX;

            // Default case for unhandled labels
            default -> ErrorCode.UNKNOWN_ERROR;
        };
    }

    /**
     * Records success before unwrapping, so the metrics logger sees the full Event, not just the
     * decoded body.
     */
    private <I> I onSuccess(Event<I> event) {
        metricsLogger.finishedSuccess(event);
        return event.getResponse();
    }

    /**
     * map comes before onErrorResume, so an exception thrown in onSuccess is also turned into a
     * CxtlApiException by onError.
     */
    private <T> Mono<T> handleResponse(Mono<Event<T>> response) {
        return response
                .map(this::onSuccess)
                .onErrorResume(this::onError);
    }

    /**
     * Public and unsigned. Perpetual and delivery tickers both decode into
     * FuturesMarketTickerResponse, and spot decodes into SpotMarketTickerResponse.
     */
    public Mono<? extends List<? extends MarketTicker>> getMarketTickers(MarketTickerRequest request) {
        String params = client.getCodec().toQueryString(request).toString();
        String path;
        Class<? extends MarketTicker> entity;

        if (request instanceof SpotMarketTickerRequest) {
            path = "/spot/tickers";
            entity = SpotMarketTickerResponse.class;
        } else if (request instanceof PerpetualMarketTickerRequest) {
            var perpReq = (PerpetualMarketTickerRequest) request;
            path = "/futures/" + perpReq.getSettle().name().toLowerCase() + "/tickers";
            entity = FuturesMarketTickerResponse.class;
        } else if (request instanceof DeliveryMarketTickerRequest) {
            var delivReq = (DeliveryMarketTickerRequest) request;
            path = "/delivery/" + delivReq.getSettle().name().toLowerCase() + "/tickers";
            entity = FuturesMarketTickerResponse.class;
        } else {
            throw new IllegalArgumentException();
        }

        String formattedPath = PREFIX + path;

        return handleResponse(client.parameterisedRequestMany(Method.GET, null, formattedPath, params,
                null, entity));
    }

    /**
     * A signed GET for account-wide details, with no query and no body.
     */
    public Mono<AccountDetail> getAccountDetail(Credentials credentials) {
        String endpoint = PREFIX + "/account/detail";

        Map<String, String> headers = Utils.genSignRest(Method.GET, endpoint, null, null, credentials);

        return handleResponse(
                client.parameterisedRequest(Method.GET, headers, endpoint, null, null, AccountDetail.class));
    }

    /**
     * The three checks are separate ifs rather than an else-if chain. All variants decode into the
     * same OrderBook type and differ only in path.
     */
    public Mono<OrderBook> getOrderBook(OrderBookRequest request) {
        String path = null;
        String params = client.getCodec().toQueryString(request).toString();

        if (request instanceof SpotOrderBookRequest) {
            path = "/spot/order_book";
        }
        if (request instanceof PerpetualOrderBookRequest) {
            var perpReq = (PerpetualOrderBookRequest) request;
            path = "/futures/" + perpReq.getSettle().name().toLowerCase() + "/order_book";
        }
        if (request instanceof DeliveryOrderBookRequest) {
            var delivReq = (DeliveryOrderBookRequest) request;
            path = "/delivery/" + delivReq.getSettle().name().toLowerCase() + "/order_book";
        }

        String formattedPath = PREFIX + path;

        return handleResponse(
                client.parameterisedRequest(Method.GET, null, formattedPath, params, null, OrderBook.class));
    }

    /**
     * The response is decoded as a list of SpotOpenOrders groups, each holding its own order list.
     * The map below flattens these into one list in group order, and groups with no orders add
     * nothing.
     */
    public Mono<List<SpotOpenOrders.OpenOrder>> getOpenSpotOrders(Credentials credentials) {
        String endpoint = PREFIX + "/spot/open_orders";

        Map<String, String> headers = Utils.genSignRest(Method.GET, endpoint, null, null, credentials);

        return handleResponse(
                client.parameterisedRequestMany(Method.GET, headers, endpoint, null, null, SpotOpenOrders.class))
                .map(openOrdersList -> openOrdersList.stream()
                        .flatMap(openOrders -> openOrders.getOrders().stream())
                        .collect(Collectors.toList()));
    }
}
