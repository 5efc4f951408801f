/*
 * Calls the MEXC spot REST API through one JsonRestClient. Market-data calls send plain request
 * objects. Order and listen-key calls add the API key header and a query string that the request
 * object builds from the credentials, either as the body or in the URL. Every call passes its
 * Mono<Event<T>> through handleResponse. On success it records success metrics and unwraps the
 * payload. On failure it records the error, parses the body as an ErrorResponse and maps the
 * exchange's numeric code to an ErrorCode inside a CxtlApiException. No state changes between
 * calls, so one instance serves any number of requests.
 */
package brivaza.cxtl.exchanges.mexc.spot.v3;

import brivaza.cxtl.common.auth.Credentials;
import brivaza.cxtl.common.exception.CxtlApiException;
import brivaza.cxtl.common.exception.CxtlEventException;
import brivaza.cxtl.common.exception.ErrorCode;
import brivaza.cxtl.common.http.Event;
import brivaza.cxtl.common.http.JsonRestClient;
import brivaza.cxtl.common.http.Method;
import brivaza.cxtl.common.http.MetricsLogger;
import brivaza.cxtl.exchanges.a.specification.domain.AssetClass;
import brivaza.cxtl.exchanges.a.specification.domain.Exchange;
import brivaza.cxtl.exchanges.a.specification.lib.Cex;
import brivaza.cxtl.exchanges.a.specification.lib.ExchangeDataInterface;
import brivaza.cxtl.exchanges.mexc.spot.v3.domain.CancelRequest;
import brivaza.cxtl.exchanges.mexc.spot.v3.domain.CancelResponse;
import brivaza.cxtl.exchanges.mexc.spot.v3.domain.ErrorResponse;
import brivaza.cxtl.exchanges.mexc.spot.v3.domain.ExchangeInfo;
import brivaza.cxtl.exchanges.mexc.spot.v3.domain.Kline;
import brivaza.cxtl.exchanges.mexc.spot.v3.domain.KlineRequest;
import brivaza.cxtl.exchanges.mexc.spot.v3.domain.MEXCTrade;
import brivaza.cxtl.exchanges.mexc.spot.v3.domain.NewOrderRequest;
import brivaza.cxtl.exchanges.mexc.spot.v3.domain.NewOrderResponse;
import brivaza.cxtl.exchanges.mexc.spot.v3.domain.OrderBookRequest;
import brivaza.cxtl.exchanges.mexc.spot.v3.domain.OrderBookSnapshot;
import brivaza.cxtl.exchanges.mexc.spot.v3.domain.OrderQueryRequest;
import brivaza.cxtl.exchanges.mexc.spot.v3.domain.OrderQueryResponse;
import brivaza.cxtl.exchanges.mexc.spot.v3.domain.SpotSymbol;
import brivaza.cxtl.exchanges.mexc.spot.v3.domain.TradeRequest;
import brivaza.cxtl.exchanges.mexc.spot.v3.domain.WSListenKey;
import brivaza.cxtl.exchanges.mexc.spot.v3.domain.WSListenKeyRequest;

import java.net.Proxy;
import java.util.List;
import java.util.Map;

import lombok.NonNull;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import reactor.core.publisher.Mono;

public class MEXCCex
    implements Cex<NewOrderRequest, CancelRequest, OrderQueryRequest>,
        ExchangeDataInterface<SpotSymbol, KlineRequest> {

  private static final String API_KEY_HEADER = "X-MEXC-APIKEY";
  private static final MediaType FORM_MEDIA_TYPE =
      MediaType.parse("application/x-www-form-urlencoded");
  /**
   * Content type given to every request body this class sends, including the empty DELETE body.
   */
  private static final MediaType JSON_MEDIA_TYPE =
      MediaType.parse("application/json; charset=utf-8");
  private final JsonRestClient client;
  private final MetricsLogger metricsLogger;

  public MEXCCex(JsonRestClient restClient, MetricsLogger metricsLogger) {
    this.client = restClient;
    this.metricsLogger = metricsLogger;
  }

  @Override
  public Proxy getProxy() {
    return client.getProxy();
  }

  /**
   * Symbol and depth limit go out as query parameters on the public depth endpoint.
   */
  public Mono<OrderBookSnapshot> getOrderBook(String symbol, int limit) {
    return handleResponse(client.get("/depth",
        new OrderBookRequest().setSymbol(symbol).setLimit(limit), OrderBookSnapshot.class));
  }

  @Override
  public Mono<List<MEXCTrade>> getLatestPublicTrades(AssetClass assetClass, String symbol) {
    return handleResponse(client.getMany("/trades", new TradeRequest().setSymbol(symbol),
        MEXCTrade.class));
  }

  @Override
  public Mono<Map<AssetClass, List<SpotSymbol>>> getTickers() {
    // The whole symbol list is filed under SPOT, the only asset class this class reports as
    // supported.
    return handleResponse(client.get("/exchangeInfo", ExchangeInfo.class))
      .map((r) -> Map.of(AssetClass.SPOT, r.getSymbols()));
  }

  @Override
  public Mono<List<Kline>> getOlhcv(KlineRequest klineRequest) {
    return handleResponse(client.getMany("/klines", klineRequest, Kline.class));
  }

  @Override
  public Exchange getExchange() {
    return Exchange.MEXC;
  }

  @Override
  public AssetClass[] getSupportedAssetClasses() {
    return new AssetClass[] {AssetClass.SPOT};
  }

  /**
   * Map.of rejects null values, so credentials without an API key fail here before any request is
   * sent.
   */
  private Map<String, String> accessKeyHeader(Credentials credentials) {
    return Map.of(API_KEY_HEADER, credentials.getApiKey());
  }

  @Override
  public Mono<NewOrderResponse> placeOrder(Credentials credentials, NewOrderRequest order) {
    // The order parameters travel only in the body; the URL query argument is null.
    return handleResponse(
        client.parameterisedRequest(
            Method.POST,
            accessKeyHeader(credentials),
            "/order",
            null,
            RequestBody.create(order.queryString(credentials), JSON_MEDIA_TYPE),
            NewOrderResponse.class)
    );
  }

  @Override
  public Mono<CancelResponse> cancelOrder(Credentials credentials, CancelRequest request) {
    // For DELETE the parameters go in the URL query and the body is left empty.
    return handleResponse(
        client.parameterisedRequest(
            Method.DELETE,
            accessKeyHeader(credentials),
            "/order",
            request.queryString(credentials),
            RequestBody.create("", JSON_MEDIA_TYPE),
            CancelResponse.class)
    );
  }

  @Override
  public Mono<List<OrderQueryResponse>> getOrders(Credentials credentials, OrderQueryRequest request) {
    // A GET with the parameters in the URL and no body, decoded as a list of orders.
    return handleResponse(
        client.parameterisedRequestMany(
            Method.GET,
            accessKeyHeader(credentials),
            "/allOrders",
            request.queryString(credentials),
            null,
            OrderQueryResponse.class)
    );
  }

  @Override
  public Mono<OrderQueryResponse> getOrder(Credentials credentials, OrderQueryRequest request) {
    return handleResponse(
      client.parameterisedRequest(
        Method.GET,
        accessKeyHeader(credentials),
        "/order",
        request.queryString(credentials),
        null,
        OrderQueryResponse.class));
  }

  /**
   * The caller supplies the timestamp, which is set on the request before its parameter string is
   * built from the credentials.
   */
  public Mono<WSListenKey> createListenKey(Credentials credentials, long timestamp) {
    WSListenKeyRequest request = new WSListenKeyRequest().setTimestamp(timestamp);
    return handleResponse(client.parameterisedRequest(
      Method.POST,
      accessKeyHeader(credentials),
      "/userDataStream",
      null, RequestBody.create(request.queryString(credentials), JSON_MEDIA_TYPE),
      WSListenKey.class));
  }

  /**
   * Takes an already populated request and sends it with PUT to the same path used to create the
   * key.
   */
  public Mono<WSListenKey> refreshListenKey(Credentials credentials, WSListenKeyRequest listenKey) {
    return handleResponse(client.parameterisedRequest(
      Method.PUT,
      accessKeyHeader(credentials),
      "/userDataStream",
      null, RequestBody.create(listenKey.queryString(credentials), JSON_MEDIA_TYPE),
      WSListenKey.class));
  }

  /**
   * Builds the request here from the timestamp and symbol and decodes the reply as a list.
   */
  public Mono<List<OrderQueryResponse>> getOpenOrders(Credentials credentials, long timestamp, String symbol) {
    OrderQueryRequest request = new OrderQueryRequest().setTimestamp(timestamp).setSymbol(symbol);
    return handleResponse(client.parameterisedRequestMany(
      Method.GET,
      accessKeyHeader(credentials),
      "/openOrders",
      request.queryString(credentials),
      null,
      OrderQueryResponse.class));
  }

  /**
   * Metrics are recorded before the payload is taken from the event.
   */
  private <I> I onSuccess(Event<I> e) {
    metricsLogger.finishedSuccess(e);
    return e.getResponse();
  }

  /**
   * Only a CxtlEventException whose body parses to a non-null ErrorResponse gets a mapped code.
   * Every other failure becomes UNKNOWN_ERROR with the original throwable as its cause. Error
   * metrics are recorded only for event exceptions.
   */
  @NonNull
  private <T> Mono<T> onError(Throwable t) {
    if (t instanceof CxtlEventException e) {
      metricsLogger.finishedError(e.getEvent());
      final ErrorResponse response =
          client.getCodec().quietFromJson(e.getEvent().getResponseJson(), ErrorResponse.class);
      if (response != null) {
        return Mono.error(
            new CxtlApiException(
                response.toString(),
                String.valueOf(response.getCode()),
                mapErrorCode(response.getCode(), response.getMsg())));
      }
    }

    return Mono.error(new CxtlApiException(t.getMessage(), "UNKNOWN", ErrorCode.UNKNOWN_ERROR, t));
  }

  private ErrorCode mapErrorCode(int mexcErrorCode, String msg) {
    // This check runs before the switch because code 400 has no case of its own. For example, 400
    // with this exact message gives INVALID_QTY, while 400 with any other message falls through to
    // UNKNOWN_ERROR.
    if(mexcErrorCode == 400 && msg.equals("price and quantity must be positive")) {
      return ErrorCode.INVALID_QTY;
    }
    // Several MEXC codes share one ErrorCode. For example, 30004 gives INSUFFICIENT_BALANCE, and
    // any code not listed gives UNKNOWN_ERROR.
    return switch (mexcErrorCode) {
      case 30010, 30026, 700004 -> ErrorCode.BAD_PX;
      case 10095, 10096, 10097, 10102, 30029, 30032 -> ErrorCode.INVALID_QTY;
      case 10101, 30004 -> ErrorCode.INSUFFICIENT_BALANCE;
      case 30014, 30016, 30021, 10007 -> ErrorCode.INVALID_SYMBOL;
      case -2011 -> ErrorCode.UNKNOWN_ORDER;
      default -> ErrorCode.UNKNOWN_ERROR;
    };
  }

  private <T> Mono<T> handleResponse(Mono<Event<T>> response) {
    // onErrorResume comes after map, so an exception thrown inside onSuccess is also turned into a
    // CxtlApiException.
    return response.map(this::onSuccess).onErrorResume(this::onError);
  }
}
