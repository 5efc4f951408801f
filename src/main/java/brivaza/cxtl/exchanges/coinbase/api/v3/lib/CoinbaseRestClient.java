/*
 * Implements the trading and market-data interfaces for Coinbase's v3 brokerage REST API by
 * turning each call into a path plus request object and handing it to the nested
 * RestClientAdapter. The adapter signs private calls with a fresh JWT in the Authorization header,
 * unwraps each ApiResponse into its result, and turns an unsuccessful response into a
 * CxtlApiException whose ErrorCode comes from errorCode. Queries that carry a product type pass
 * through mapPerpAssetClass first, which rewrites PERP as FUTURE with a PERPETUAL expiry. List
 * calls substitute an empty list when nothing is emitted, and balances arrive page by page as a
 * Flux.
 */
package brivaza.cxtl.exchanges.coinbase.api.v3.lib;

import brivaza.cxtl.common.auth.Credentials;
import brivaza.cxtl.common.exception.CxtlApiException;
import brivaza.cxtl.common.exception.ErrorCode;
import brivaza.cxtl.common.http.Event;
import brivaza.cxtl.common.http.JsonRestClient;
import brivaza.cxtl.common.http.Method;
import brivaza.cxtl.common.http.MetricsLogger;
import brivaza.cxtl.common.http.RestClient;
import brivaza.cxtl.exchanges.a.specification.domain.AssetClass;
import brivaza.cxtl.exchanges.a.specification.domain.Exchange;
import brivaza.cxtl.exchanges.a.specification.domain.Order;
import brivaza.cxtl.exchanges.a.specification.domain.Trade;
import brivaza.cxtl.exchanges.a.specification.lib.Cex;
import brivaza.cxtl.exchanges.a.specification.lib.ExchangeDataInterface;
import brivaza.cxtl.exchanges.coinbase.api.v3.domain.request.CancelRequest;
import brivaza.cxtl.exchanges.coinbase.api.v3.domain.request.CandleRequest;
import brivaza.cxtl.exchanges.coinbase.api.v3.domain.request.OrderQueryRequest;
import brivaza.cxtl.exchanges.coinbase.api.v3.domain.request.OrderRequest;
import brivaza.cxtl.exchanges.coinbase.api.v3.domain.response.ApiResponse;
import brivaza.cxtl.exchanges.coinbase.api.v3.domain.response.Balance;
import brivaza.cxtl.exchanges.coinbase.api.v3.domain.response.BalanceResponse;
import brivaza.cxtl.exchanges.coinbase.api.v3.domain.response.CancelAckResponse;
import brivaza.cxtl.exchanges.coinbase.api.v3.domain.response.Candle;
import brivaza.cxtl.exchanges.coinbase.api.v3.domain.response.CandleResponse;
import brivaza.cxtl.exchanges.coinbase.api.v3.domain.response.CoinbaseAck;
import brivaza.cxtl.exchanges.coinbase.api.v3.domain.response.CoinbaseOrder;
import brivaza.cxtl.exchanges.coinbase.api.v3.domain.response.CoinbaseTicker;
import brivaza.cxtl.exchanges.coinbase.api.v3.domain.response.CoinbaseTrade;
import brivaza.cxtl.exchanges.coinbase.api.v3.domain.response.CreateAckResponse;
import brivaza.cxtl.exchanges.coinbase.api.v3.domain.response.GetApiPagingResponse;
import brivaza.cxtl.exchanges.coinbase.api.v3.domain.response.OrderListResponse;
import brivaza.cxtl.exchanges.coinbase.api.v3.domain.response.OrderResponse;
import brivaza.cxtl.exchanges.coinbase.api.v3.domain.response.PagingRequest;
import brivaza.cxtl.exchanges.coinbase.api.v3.domain.response.Position;
import brivaza.cxtl.exchanges.coinbase.api.v3.domain.response.PositionResponse;
import brivaza.cxtl.exchanges.coinbase.api.v3.domain.response.TickerListResponse;
import brivaza.cxtl.exchanges.coinbase.api.v3.domain.response.TradeListResponse;
import brivaza.cxtl.exchanges.coinbase.api.v3.domain.types.ContractExpiryType;
import brivaza.cxtl.exchanges.coinbase.api.v3.util.CoinbaseJWTGenerator;

import java.net.Proxy;
import java.net.URI;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import okhttp3.Request;

import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

public class CoinbaseRestClient
    implements Cex<OrderRequest,CancelRequest,OrderQueryRequest>,
        ExchangeDataInterface<CoinbaseTicker,CandleRequest> {

    private static final Logger LOGGER = LoggerFactory.getLogger(CoinbaseRestClient.class);

    /**
     * Paths are relative to the adapter's base URI; PRODUCTS_URL and CANDLES_URL take the product
     * symbol through String.format.
     */
    private final static String ORDERS_URL = "/api/v3/brokerage/orders";
    private final static String PRODUCTS_URL = "/api/v3/brokerage/market/products/%s/ticker";
    private final static String PUBLIC_PRODUCTS_URL = "/api/v3/brokerage/market/products";
    private final static String CANDLES_URL = "/api/v3/brokerage/market/products/%s/candles";

    private final static String POSITION_URL = "/api/v3/brokerage/cfm/positions";

    private final static String BALANCE_URL = "/api/v3/brokerage/accounts";



    /**
     * Every endpoint call goes through this adapter, which adds signing, response unwrapping and
     * metrics around the JSON REST client.
     */
    private final RestClientAdapter client ;


    /**
     * The factory passes the same baseUri it used to build restClient; the adapter reads only its
     * host, for the Host header and the signed JWT URI.
     */
    public CoinbaseRestClient(JsonRestClient restClient,URI baseUri, MetricsLogger metricsLogger)  {
        this.client = new RestClientAdapter(restClient,baseUri,metricsLogger);

    }


    @Override
    public Proxy getProxy() {
        // Reads the proxy from the RestClient that the adapter sends requests through.
        return client.client.getProxy();
    }

    @Override public Exchange getExchange() {
        return Exchange.COINBASE;
    }

    @Override
    public Mono<? extends List<? extends Trade>> getLatestPublicTrades(AssetClass assetClass, String symbol) {
        // Defaults the limit to 10 trades.
        return getLatestPublicTrades(assetClass, symbol, 10);
    }


    /**
     * Formats the symbol into PRODUCTS_URL and carries the limit in an OrderQueryRequest sent on
     * an unsigned GET.
     */
    public Mono<List<CoinbaseTrade>> getLatestPublicTrades(AssetClass assetClass,String symbol, Integer limit) {
        String url = String.format(PRODUCTS_URL,symbol);
        OrderQueryRequest orderQueryReq = new OrderQueryRequest();
        orderQueryReq.setLimit(limit);
        return fetchTrades(url,orderQueryReq);
    }

    private Mono<List<CoinbaseTrade>> fetchTrades(String url,OrderQueryRequest query) {
        // The query object is mutated in place, so a PERP product type is rewritten before the
        // request is handed to the client.
        mapPerpAssetClass(query);
        // An empty Mono from the adapter becomes an empty list, so callers get a list rather than
        // no value; errors still pass through.
        return
            client.get(url,query, TradeListResponse.class)
                .switchIfEmpty(Mono.just(List.of()));
    }


    @Override
    public  AssetClass[] getSupportedAssetClasses() {
        // A new array is built on each call, so a caller changing it cannot affect later calls;
        // getTickers queries the same three classes.
        return new AssetClass[] {AssetClass.SPOT, AssetClass.PERP, AssetClass.FUTURE};
    }

    @Override
    @NotNull
    public Mono<CoinbaseAck> placeOrder(@NotNull Credentials credentials, @NotNull OrderRequest order) {
        // Signed POST of the order as JSON; the CreateAckResponse is unwrapped to its CoinbaseAck,
        // or the Mono fails with CxtlApiException.
        return client.post(credentials,ORDERS_URL,order,CreateAckResponse.class);
    }

    @Override
    @NotNull
    public Mono<CoinbaseAck> cancelOrder(@NotNull Credentials credentials, @NotNull CancelRequest request) {
        // Cancels with a signed POST to orders/batch_cancel rather than an HTTP DELETE, and the
        // JWT is signed over that full path.
        return client.post(credentials,ORDERS_URL+"/batch_cancel",request,CancelAckResponse.class);
    }


    @Override
    public Mono<List<Candle>> getOlhcv(CandleRequest request) {
        // The symbol goes into the path and the whole CandleRequest is passed as the request
        // object of an unsigned GET.
        String url = String.format(CANDLES_URL, request.getSymbol());
        return client.get(url, request, CandleResponse.class)
            .switchIfEmpty(Mono.just(List.of()));
    }


    @Override
    @NotNull
    public Mono<List< CoinbaseOrder>> getOrders(@NotNull Credentials credentials, OrderQueryRequest orderQueryRequest) {
        // Mapping runs before the request is handed to the client, so a PERP query goes out as
        // FUTURE with a PERPETUAL expiry.
        mapPerpAssetClass(orderQueryRequest);
        return client.get(credentials,ORDERS_URL+"/historical/batch", orderQueryRequest,OrderListResponse.class)
            .switchIfEmpty(Mono.just(List.of()));
    }

    @Override
    public Mono<? extends Order> getOrder(Credentials credentials, OrderQueryRequest orderQueryRequest) {
        // The order id is placed in the path; this uses the adapter's get with no request object,
        // so only the path identifies the order.
        String orderId = orderQueryRequest.getOrderId();
        mapPerpAssetClass(orderQueryRequest);
        return client.get(credentials,ORDERS_URL+"/historical/"+orderId, OrderResponse.class);
    }

    @Override
    public Mono<Map<AssetClass, List<CoinbaseTicker>>>getTickers() {
        // Mono.zip emits only when all three sources emit, which is why each getTickers swaps an
        // empty result for an empty list; an error from any one fails the whole map.
        return Mono.zip(getTickers(AssetClass.SPOT), getTickers(AssetClass.PERP), getTickers(AssetClass.FUTURE))
            .map(tuple ->
                Map.of(
                    AssetClass.SPOT, tuple.getT1(),
                    AssetClass.PERP, tuple.getT2(),
                    AssetClass.FUTURE, tuple.getT3()
                ));
    }


    public Mono<List<CoinbaseTicker>> getTickers(AssetClass assetClass) {
        // The product type travels on an OrderQueryRequest; for example PERP is sent as FUTURE
        // with a PERPETUAL expiry, while SPOT and FUTURE are sent as they are.
        OrderQueryRequest req = new OrderQueryRequest();
        req.setProductType(assetClass);

        mapPerpAssetClass(req);

        // The error is logged here and still passed on, so getTickers() fails as well.
        return
            client.get(PUBLIC_PRODUCTS_URL,req, TickerListResponse.class)
                .doOnError(e -> LOGGER.error("Error fetching tickers",e))
                .switchIfEmpty(Mono.just(List.of()));
    }

    public Mono<List<Position>> getPositions(Credentials credentials)  {
      // Signed GET with null as the request object; an empty result becomes an empty list.
      return
        client.get(credentials,POSITION_URL,  null, PositionResponse.class)
            .switchIfEmpty(Mono.just(List.of()));
    }

    public Flux<List<Balance>> getBalances(Credentials credentials) {
        // Sets the limit to 250 per page; every item the Flux emits is one page of balances, and
        // paging follows the cursor until a page reports no next page.
        PagingRequest req = new PagingRequest();
        req.setLimit(250);
        // The fallback applies only when no page at all is emitted.
        return client.getFlux(credentials,BALANCE_URL,req, BalanceResponse.class)
            .switchIfEmpty(Flux.just(List.of()));
    }

    // Coinbase models perpetuals as futures with a PERPETUAL contract expiry type
    private void mapPerpAssetClass(OrderQueryRequest req) {
        // Mutates the caller's request in place. A repeat call is harmless because after the first
        // one the product type is FUTURE and the branch is skipped; SPOT and FUTURE requests pass
        // through unchanged.
        if(AssetClass.PERP == req.getProductType()) {
            req.setProductType(AssetClass.FUTURE);
            req.setContractExpiryType(ContractExpiryType.PERPETUAL);
        }
    }


    /**
     * Wraps a RestClient with the Coinbase rules for signing, result unwrapping and metrics.
     * Methods that take Credentials add a per-request JWT header, and those without Credentials
     * send plain requests.
     */
    public static class RestClientAdapter {

        private final RestClient client;
        private final MetricsLogger metricsLogger;
        /**
         * Only the host is read, for the Host header and the string the JWT signs.
         */
        private final URI baseUri;

        public RestClientAdapter(RestClient client,URI baseUri,MetricsLogger metricsLogger) {
            this.client = client;
            this.metricsLogger = metricsLogger;
            this.baseUri = baseUri;
        }

        public <IN,OUT,RESPONSE extends ApiResponse<OUT>>
        Mono<OUT> get(String path, IN request, Class<RESPONSE> type) {
             // Unsigned variant for public endpoints: no header customizer is passed.
             return client.get(path, request, type).flatMap(this::handleResponse);
        }

        public <IN,OUT,RESPONSE extends ApiResponse<OUT>> Mono<OUT> get(Credentials credentials, String path, IN request, Class<RESPONSE> type) {
            // The customizer runs for each request, so every call gets a new JWT; the json
            // argument is ignored because the token covers only method, host and path.
            return client.get(
                    (builder, json) -> addHeaders(credentials,builder,Method.GET,path),
                    path, request, type)
                .flatMap(this::handleResponse);
        }

        /**
         * Same as the signed get above, but with no request object sent.
         */
        public <OUT,RESPONSE extends ApiResponse<OUT>> Mono<OUT> get(Credentials credentials, String path, Class<RESPONSE> type) {
            return client.get(
                    (builder, json) -> addHeaders(credentials,builder,Method.GET,path),
                    path, type)
                .flatMap(this::handleResponse);
        }


        /**
         * paging applies the function to this same request object after setting its cursor, so the
         * updated cursor is what gets sent.
         */
        public <IN extends PagingRequest,OUT,RESPONSE extends GetApiPagingResponse<OUT>> Flux<OUT> getFlux(String path, IN request, Class<RESPONSE> type) {
            return
                paging(req ->  client.get(path, request, type).block(), request);
        }

        /**
         * Each page is fetched with block(), so the thread that pulls from the Flux waits for each
         * page; the signed headers and JWT are rebuilt for every page.
         */
        public <IN extends PagingRequest,OUT,RESPONSE extends GetApiPagingResponse<OUT>> Flux<OUT> getFlux(Credentials credentials, String path, IN request, Class<RESPONSE> type) {
           return
               paging(req ->  client.get(
                   (builder, json) -> addHeaders(credentials,builder,Method.GET,path),
                   path,req, type).block(), request);
        }


        /**
         * Sends the request as a JSON body and signs over POST and the path.
         */
        public <IN,OUT,RESPONSE extends ApiResponse<OUT>> Mono<OUT> post(Credentials credentials, String path, IN request, Class<RESPONSE> type) {
            return client.postAsJson(
                    (builder, json) -> addHeaders(credentials,builder,Method.POST,path),
                    path, request, type)
                .flatMap(this::handleResponse);
        }

        /**
         * Sends the request as form data, signed over DELETE and the path.
         */
        public <IN,OUT,RESPONSE extends ApiResponse<OUT>> Mono<OUT> delete(Credentials credentials, String path, IN request, Class<RESPONSE> type) {
            return client.deleteAsForm(
                    (builder, json) -> addHeaders(credentials,builder,Method.DELETE,path),
                    path, request, type)
                .flatMap(this::handleResponse);
        }

        private <IN,OUT,RESPONSE extends ApiResponse<OUT>> Mono<OUT> handleResponse(Event<RESPONSE> event) {
            // Logs the raw response JSON at info level for every call, whether it succeeded or
            // failed.
            LOGGER.info("event resp {}",event.getResponseJson());
            ApiResponse<OUT> response = event.getResponse();
            // A decoded response flagged unsuccessful becomes a CxtlApiException carrying
            // Coinbase's message and a mapped ErrorCode; for example PREVIEW_INSUFFICIENT_FUND
            // gives INSUFFICIENT_BALANCE.
            if(!response.isSuccess()) {
                metricsLogger.finishedError(event);
                return Mono.error(new CxtlApiException(response.getErrorMessage(), null, errorCode(response.getErrorCode())));
            } else {
                // Success metrics are recorded in doFinally, when the returned Mono terminates or
                // is cancelled downstream, not when the response is decoded.
                return Mono.just(event.getResponse().getResult()).doFinally(v -> metricsLogger.finishedSuccess(event));
            }
        }


        /**
         * Adds the bearer JWT, a Host header from baseUri and a JSON content type, then returns
         * the same builder for chaining.
         */
        public Request.Builder addHeaders(Credentials credentials, Request.Builder builder, Method method, String requestPath) {
            String jwt = generateJWT(credentials,method,requestPath);
            return builder.addHeader("Authorization","Bearer "+ jwt)
                .addHeader("Host",baseUri.getHost())
                .addHeader("Content-Type","application/json");

        }

        private String generateJWT(Credentials credentials, Method method, String requestPath) {
            String uri = method.name() + " " + baseUri.getHost() + requestPath;
            return CoinbaseJWTGenerator.generateJWT(credentials,uri);
        }


        // Emits one page per step, carrying the previous event as state to pass its cursor on
        private <IN extends PagingRequest,OUT,RESPONSE extends GetApiPagingResponse<OUT>> Flux<OUT> paging(Function<IN, Event<RESPONSE>> func, IN request) {
            // A null starting state means no page has been fetched, so the first request goes out
            // without a cursor set by this method.
            return Flux.generate(() -> (Event<RESPONSE>) null,
                (state, sink) -> {
                    try {
                        if (state != null) {
                            // Copies the previous page's cursor onto the shared request object, so
                            // the request is mutated from page to page.
                            request.setCursor(state.getResponse().getCursor());
                        }
                        Event<RESPONSE> response = func.apply(request);
                        // An unsuccessful page becomes an error Mono, and block() rethrows that
                        // error into the catch below.
                        Mono<OUT> result = handleResponse(response);
                        sink.next(result.block());
                        // The Flux completes when hasNext is false; pages reporting true, true,
                        // false emit three items and then complete.
                        boolean hasNext = response.getResponse().isHasNext();
                        if(!hasNext) {
                            sink.complete();
                        }
                        // The returned event becomes the state of the next step and supplies its
                        // cursor.
                        return response;
                    } catch (Exception e) {
                        // Any failure ends the Flux with that error; the null returned here is
                        // never used, because no further steps run after an error.
                        sink.error(e);
                        return null;
                    }
                });
        }


    }


    private static ErrorCode errorCode(String code) {
         // Maps a Coinbase error code string to the library's ErrorCode; any code not listed falls
         // through to UNKNOWN_ERROR.
         return switch(code) {
             // Insufficient ledger balance or funds, including for futures, map to
             // INSUFFICIENT_BALANCE.
             case "PREVIEW_INSUFFICIENT_LEDGER_BALANCE",
                  "PREVIEW_INSUFFICIENT_FUNDS_FOR_FUTURES",
                  "PREVIEW_INSUFFICIENT_FUND" -> ErrorCode.INSUFFICIENT_BALANCE;
             // Price rejections for limit, stop and bracket prices, including bounds, size and
             // precision, map to BAD_PX.
             case "PREVIEW_INVALID_PRICE_TOO_LARGE",
                  "PREVIEW_INVALID_STOP_PRICE",
                  "PREVIEW_INVALID_LIMIT_PRICE_POST_ONLY",
                  "PREVIEW_INVALID_LIMIT_PRICE",
                  "PREVIEW_INVALID_BRACKET_PRICES",
                  "PREVIEW_INVALID_BRACKET_LIMIT_PRICE",
                  "PREVIEW_INVALID_BRACKET_STOP_TRIGGER_PRICE",
                  "PREVIEW_BRACKET_LIMIT_PRICE_OUT_OF_BOUNDS",
                  "PREVIEW_STOP_TRIGGER_PRICE_OUT_OF_BOUNDS",
                  "PREVIEW_INVALID_STOP_PRICE_PRECISION" -> ErrorCode.BAD_PX;
             // Quote or base sizes that are too small, too large or too precise map to
             // INVALID_QTY.
             case "PREVIEW_INVALID_QUOTE_SIZE_TOO_SMALL",
                  "PREVIEW_INVALID_BASE_SIZE_TOO_SMALL",
                  "PREVIEW_INVALID_BASE_SIZE_TOO_LARGE",
                  "PREVIEW_INVALID_QUOTE_SIZE_PRECISION",
                  "PREVIEW_INVALID_QUOTE_SIZE_TOO_LARGE"
                  -> ErrorCode.INVALID_QTY;
             // A product that cannot be traded maps to INVALID_SYMBOL.
             case "PREVIEW_UNTRADABLE_PRODUCT" -> ErrorCode.INVALID_SYMBOL;
             // A cancel for an order Coinbase does not know maps to UNKNOWN_ORDER.
             case "UNKNOWN_CANCEL_ORDER" -> ErrorCode.UNKNOWN_ORDER;
             case "INVALID_ARGUMENT" -> ErrorCode.INVALID_ARGUMENT;
             default -> ErrorCode.UNKNOWN_ERROR;
         };
    }

}
