/*
 * Wraps a JSON REST client for one API family, chosen by Type, whose path prefix is spliced into
 * every endpoint path. Public calls for trades, exchange info and the order book go out unsigned.
 * Listen-key calls carry the API key header, and order calls are also signed by sign before
 * sending. Order responses pass through handleResponse, which turns a non-zero exchange code into
 * a CxtlApiException, while other calls only record success with the metrics logger.
 */
package brivaza.cxtl.exchanges.binance.lib;

import brivaza.cxtl.common.auth.Credentials;
import brivaza.cxtl.common.codec.JacksonCodec;
import brivaza.cxtl.common.exception.CxtlApiException;
import brivaza.cxtl.common.exception.ErrorCode;
import brivaza.cxtl.common.http.Event;
import brivaza.cxtl.common.http.HeaderBuilder;
import brivaza.cxtl.common.http.JsonRestClient;
import brivaza.cxtl.common.http.MetricsLogger;
import brivaza.cxtl.common.security.HmacUtils;
import brivaza.cxtl.exchanges.a.specification.domain.AssetClass;
import brivaza.cxtl.exchanges.binance.fapi.domain.ExchangeInfo;
import brivaza.cxtl.exchanges.binance.fapi.domain.FutureOrder;
import brivaza.cxtl.exchanges.binance.fapi.domain.ListenKey;
import brivaza.cxtl.exchanges.binance.fapi.domain.OrderQuery;
import brivaza.cxtl.exchanges.binance.fapi.domain.OrderRequest;
import brivaza.cxtl.exchanges.binance.fapi.domain.PerpInverseOrder;
import brivaza.cxtl.exchanges.binance.fapi.domain.PerpOrder;
import brivaza.cxtl.exchanges.binance.fapi.domain.Response;
import brivaza.cxtl.exchanges.binance.fapi.domain.SignedRequest;
import brivaza.cxtl.exchanges.binance.fapi.domain.Symbol;
import brivaza.cxtl.exchanges.binance.fapi.domain.TradeData;
import brivaza.cxtl.exchanges.binance.fapi.domain.stream.OrderBookSnapshot;
import brivaza.cxtl.exchanges.binance.general.domain.Order;

import java.net.Proxy;
import java.util.List;
import java.util.Map;

import lombok.NonNull;

import okhttp3.Request;

import org.jetbrains.annotations.NotNull;

import reactor.core.publisher.Mono;

public class BinanceFuturesRestClient {

  /**
   * Each constant carries the path prefix that url inserts into endpoint templates.
   */
  public enum Type {
    SPOT("/api/v3"),
    FAPI("/fapi/v1"),
    DAPI("/dapi/v1");

    private final String path;

    Type(String path) {
      this.path = path;
    }
  }

  private static final String CONTENT_TYPE = "application/x-www-form-urlencoded";
  private final JsonRestClient client;
  private final MetricsLogger metricsLogger;
  /**
   * Copied into every signed request by sign before the signature is computed.
   */
  private final Long recvWindow;
  private final Type type;

  public BinanceFuturesRestClient(
      JsonRestClient client,
      MetricsLogger metricsLogger,
      Long recvWindow,
      Type type) {
    this.client = client;
    this.metricsLogger = metricsLogger;
    this.recvWindow = recvWindow;
    this.type = type;
  }

  public Proxy getProxy() {
    return this.client.getProxy();
  }

  /**
   * Formats the template with the prefix: with FAPI, "%s/order" becomes "/fapi/v1/order"; a
   * template without %s comes back unchanged.
   */
  private String url(String path) {
    return String.format(path, type.path);
  }

  public Mono<ListenKey> createListenKey(Credentials credentials) {
    // Only the API key header is sent; no signed request is built for listen-key calls.
    return this.client
        .postEmpty(headers(credentials), this.url("%s/listenKey"), ListenKey.class)
        .map(this::onSuccess);
  }

  public Mono<ListenKey> refreshListenKey(Credentials credentials) {
    return this.client
        .putEmpty(headers(credentials), this.url("%s/listenKey"), ListenKey.class)
        .map(this::onSuccess);
  }

  public Mono<List<TradeData>> getLatestPublicTrades(String ticker) {
    Symbol symbol = Symbol.builder().symbol(ticker).build();
    return this.client
        .getMany(this.url("%s/trades"), symbol, TradeData.class)
        .map(this::onSuccess);
  }

  public Mono<List<ExchangeInfo.Symbol>> getTickers() {
    return this.client
        .get(this.url("%s/exchangeInfo"), ExchangeInfo.class)
        .map(this::onSuccess)
        .map(ExchangeInfo::getSymbols);
  }

  public Mono<? extends Order> placeOrder(Credentials credentials, OrderRequest order) {
    // The response is decoded as the Order subtype that getType picks for the order's asset class.
    return this.post(credentials, this.url("%s/order"), order, getType(order.getAssetClass()));
  }

  public Mono<? extends Order> cancelOrder(
      Credentials credentials, OrderQuery request) {
    return this.delete(
        credentials, this.url("%s/order"), request, getType(request.getAssetClass()));
  }

  public Mono<? extends List<? extends Order>> getOrders(
      Credentials credentials, OrderQuery orderQuery) {
    String path = this.url("%s/openOrders");
    return getMany(credentials, path, orderQuery, getType(orderQuery.getAssetClass()));
  }

  /**
   * PERP_INVERSE and FUTURE both go through dapi yet decode into different classes, so the asset
   * class on the request decides the response type.
   */
  private Class<? extends Order> getType(AssetClass assetClass) {
    return switch (assetClass) {
      case PERP -> PerpOrder.class;
      case PERP_INVERSE -> PerpInverseOrder.class;
      case FUTURE -> FutureOrder.class;
      default -> throw new UnsupportedOperationException(
          "Asset class not supported: " + assetClass);
    };
  }

  public Mono<? extends Order> getOrder(Credentials credentials, OrderQuery orderQuery) {
    String path = this.url("%s/order");
    return get(credentials, path, orderQuery, getType(orderQuery.getAssetClass()));
  }

  // Without an order id or client order id, the query targets all open orders.
  @NotNull
  private String orderQueryPath(OrderQuery orderQuery) {
    String path;
    if (orderQuery.getOrigClientOrderId() == null && orderQuery.getOrderId() == null) {
      path = this.url("%s/openOrders");
    } else {
      path = this.url("%s/order");
    }
    return path;
  }

  public Request.Builder addHeaders(Credentials credentials, Request.Builder builder) {
    return builder
        .addHeader("Content-Type", CONTENT_TYPE)
        .addHeader("X-MBX-APIKEY", credentials.getApiKey());
  }

  public <IN extends SignedRequest, OUT extends Response> Mono<? extends OUT> get(
      Credentials credentials, String path, IN request, Class<OUT> type) {
    // sign mutates and returns the same request; it has to run before the client call so the
    // signature and receive window go out with the parameters.
    IN signed = sign(credentials, request);
    return this.client
        .get(headers(credentials), path, signed, type)
        .flatMap(this::handleResponse);
  }

  public <IN extends SignedRequest, OUT extends Response> Mono<List<? extends OUT>> getMany(
      Credentials credentials, String path, IN request, Class<OUT> type) {
    IN signed = sign(credentials, request);
    // List responses go through onSuccess, which records success without inspecting any exchange
    // code.
    return this.client
        .getMany(headers(credentials), path, signed, type)
        .map(this::onSuccess);
  }

  public <IN extends SignedRequest, OUT extends Response> Mono<? extends OUT> delete(
      Credentials credentials, String path, IN request, Class<OUT> type) {
    IN signed = sign(credentials, request);
    // Same sign-then-send flow as get, through the client's delete variant.
    return this.client
        .deleteAsParams(headers(credentials), path, signed, type)
        .flatMap(this::handleResponse);
  }

  public <IN extends SignedRequest, OUT extends Response> Mono<? extends OUT> post(
      Credentials credentials, String path, IN request, Class<OUT> type) {
    IN signed = sign(credentials, request);
    return this.client
        .postAsParams(headers(credentials), path, signed, type)
        .flatMap(this::handleResponse);
  }

  public Mono<OrderBookSnapshot> getOrderBook(String symbol, int limit) {
    // Builds the full query itself: for symbol S and limit 5 with DAPI, the path is
    // /dapi/v1/depth?symbol=S&limit=5.
    String path = String.format("%s/depth?symbol=%s&limit=%d", this.type.path, symbol, limit);
    return this.client.get(path, OrderBookSnapshot.class).map(this::onSuccess);
  }

  @NonNull
  private HeaderBuilder headers(Credentials credentials) {
    // The lambda ignores the JSON body and only adds the content type and API key headers.
    return (builder, json) -> addHeaders(credentials, builder);
  }

  // Sets the receive window and an HMAC signature over the request's parameters.
  private <IN extends SignedRequest> IN sign(Credentials credentials, IN request) {
    // A null request is returned as is, without a signature.
    if (request == null) return null;

    // The receive window is set first so it is part of the map that gets signed.
    request.setRecvWindow(recvWindow);
    Map<String, ?> map = this.client.getCodec().toMap(request);
    StringBuilder stringBuilder = new StringBuilder();
    JacksonCodec.mapToStringBuilder(map, stringBuilder);
    String strMessage = stringBuilder.toString();
    // The signature is set only after signing, so it is never part of its own input string.
    String signature = HmacUtils.sign(credentials, strMessage);
    request.setSignature(signature);
    return request;
  }

  private <OUT extends Response> Mono<OUT> handleResponse(Event<OUT> event) {
    OUT response = event.getResponse();
    // A null or zero code counts as success; any other value records an error with the metrics
    // logger and fails the Mono.
    if (response.getCode() != null && response.getCode() != 0) {
      this.metricsLogger.finishedError(event);
      return Mono.error(
          new CxtlApiException(
              response.getMsg(),
              Integer.toString(response.getCode()),
              errorCode(response.getCode())));
    }
    // Success is logged in doFinally, so it fires when the Mono terminates or is cancelled, not at
    // mapping time.
    return Mono.just(response).doFinally(v -> this.metricsLogger.finishedSuccess(event));
  }

  private static ErrorCode errorCode(int code) {
    // The absolute value lets negative codes match, so -2011 and 2011 both map to UNKNOWN_ORDER;
    // unlisted codes map to UNKNOWN_ERROR.
    code = Math.abs(code);
    return switch (code) {
      case 2011, 2013, 4015 -> ErrorCode.UNKNOWN_ORDER;
      case 4001, 4002, 4016 -> ErrorCode.BAD_PX;
      case 2024, 2027, 1111, 4003, 4004, 4005, 4164 -> ErrorCode.INVALID_QTY;
      case 2018, 2019 -> ErrorCode.INSUFFICIENT_BALANCE;
      case 1121, 1122, 1126 -> ErrorCode.INVALID_SYMBOL;
      default -> ErrorCode.UNKNOWN_ERROR;
    };
  }

  /**
   * Records success and unwraps the payload; used where no exchange code is checked.
   */
  private <I> I onSuccess(Event<I> e) {
    this.metricsLogger.finishedSuccess(e);
    return e.getResponse();
  }
}
