/*
 * Wraps a shared RestClient so every KuCoin call unwraps the exchange's response envelope. Each
 * public get, post or delete forwards to the client; signed variants pass a callback that adds
 * signed auth headers. The client's Event is then flatMapped through handleResponse.
 * handleResponse either emits the envelope's data or fails the Mono with a CxtlApiException whose
 * ErrorCode comes from the numeric code, using one table for perpetuals and another for every
 * other asset class. The metrics logger is told about every finished call, success or error.
 */
package brivaza.cxtl.exchanges.kucoin.api.v3.lib;

import brivaza.cxtl.common.EnvironmentType;
import brivaza.cxtl.common.auth.Credentials;
import brivaza.cxtl.common.exception.CxtlApiException;
import brivaza.cxtl.common.exception.ErrorCode;
import brivaza.cxtl.common.http.Event;
import brivaza.cxtl.common.http.Method;
import brivaza.cxtl.common.http.MetricsLogger;
import brivaza.cxtl.common.http.RestClient;
import brivaza.cxtl.exchanges.a.specification.domain.AssetClass;
import brivaza.cxtl.exchanges.kucoin.api.v3.domain.response.ApiResponse;
import brivaza.cxtl.exchanges.kucoin.api.v3.util.Util;

import java.net.Proxy;
import java.net.URI;

import okhttp3.Request;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import reactor.core.publisher.Mono;

public class KucoinRestClientAdaptor {

  private static final org.slf4j.Logger LOGGER = LoggerFactory.getLogger(KucoinRestClientAdaptor.class);
  private final RestClient client;
  private final MetricsLogger metricsLogger;
  private final EnvironmentType env;
  private final AssetClass assetClass;
  /**
   * Header names for key-authenticated requests; addHeaders always sets all five together.
   */
  private static final String API_HEADER_KEY = "KC-API-KEY";
  private static final String API_HEADER_SIGN = "KC-API-SIGN";
  private static final String API_HEADER_PASSPHRASE = "KC-API-PASSPHRASE";
  private static final String API_HEADER_TIMESTAMP = "KC-API-TIMESTAMP";
  private static final String API_HEADER_KEY_VERSION = "KC-API-KEY-VERSION";
  private static final String API_KEY_VERSION = "3";

  /**
   * assetClass picks the error-code table in errorCode: PERP has its own, and any other value uses
   * the spot table.
   */
  public KucoinRestClientAdaptor(AssetClass assetClass, RestClient client, EnvironmentType env, URI baseUri, MetricsLogger metricsLogger) {
    this.client = client;
    this.metricsLogger = metricsLogger;
    this.env = env;
    this.assetClass = assetClass;
  }

  /**
   * Unsigned GET: no auth headers are added, and the emitted value is the envelope's data, not the
   * envelope.
   */
  public <IN, OUT, RESPONSE extends ApiResponse<OUT>> Mono<OUT> get(String path, IN request, Class<RESPONSE> type) {
    return this.client.get(path, request, type).flatMap(this::handleResponse);
  }

  /**
   * Signed GET: the client calls the lambda with its request builder and a request string, which
   * addHeaders folds into the signature after a '?'.
   */
  public <IN, OUT, RESPONSE extends ApiResponse<OUT>> Mono<OUT> get(Credentials credentials, String path, IN request, Class<RESPONSE> type) {

    return this.client.get((builder, json) -> addHeaders(credentials, builder, Method.GET, path, json), path, request, type)
            .flatMap(this::handleResponse);
  }

  public <OUT, RESPONSE extends ApiResponse<OUT>> Mono<OUT> get(Credentials credentials, String path, Class<RESPONSE> type) {
    return this.client.get((builder, json) -> addHeaders(credentials, builder, Method.GET, path, json), path, type)
            .flatMap(this::handleResponse);
  }

  /**
   * Signed POST: for non-GET methods the request string handed to the lambda is appended straight
   * after the path, so the signature covers that body string.
   */
  public <IN, OUT, RESPONSE extends ApiResponse<OUT>> Mono<OUT> post(Credentials credentials, String path, IN request,
                                                                     Class<RESPONSE> type) {
    return this.client.postAsJson((builder, json) -> addHeaders(credentials, builder, Method.POST, path, json), path, request, type)
            .flatMap(this::handleResponse);
  }

  public <IN, OUT, RESPONSE extends ApiResponse<OUT>> Mono<OUT> post(String path, IN request, Class<RESPONSE> type) {
    return client.postAsJson(path, request, type).flatMap(this::handleResponse);
  }

  /**
   * Signed DELETE with no body; Method.DELETE is passed so the method name in the signed string
   * matches the HTTP verb.
   */
  public <OUT, RESPONSE extends ApiResponse<OUT>> Mono<OUT> delete(Credentials credentials, String path, Class<RESPONSE> type) {
    return client.deleteWithoutBody((builder, json) -> addHeaders(credentials, builder, Method.DELETE, path, json), path, type)
            .flatMap(this::handleResponse);
  }

  /**
   * Single exit for every call. A failed envelope records an error metric and becomes a
   * CxtlApiException carrying the exchange's message, its raw code and the mapped ErrorCode.
   */
  private <IN, OUT, RESPONSE extends ApiResponse<OUT>> Mono<OUT> handleResponse(Event<RESPONSE> event) {
    final ApiResponse<OUT> response = event.getResponse();
    if (!response.isSuccess()) {
      metricsLogger.finishedError(event);
      return Mono.error(new CxtlApiException(response.getMsg(), response.getCode(), errorCode(response.getCode(), response.getMsg())));
    }
    // doFinally defers the success metric until downstream completes, errors or cancels, so it
    // fires per subscription rather than when the Mono is built.
    return Mono.just(event.getResponse().getData()).doFinally(v -> metricsLogger.finishedSuccess(event));
  }

  /**
   * Returns the same builder with five headers added. Example: a GET of /api/v1/orders with
   * request string 'status=active' at timestamp 1000 signs '1000GET/api/v1/orders?status=active'.
   * A POST with body B at 1000 signs '1000POST/api/v1/ordersB', with no '?'.
   */
  public Request.Builder addHeaders(Credentials credentials, Request.Builder builder, Method method, String requestPath, String request) {
    // Read once, so the signed string and the KC-API-TIMESTAMP header carry the identical value.
    Long timestamp = System.currentTimeMillis();
    // String to sign: timestamp + method + path, then "?" + query for GET or the body otherwise
    final StringBuilder messageBuilder = new StringBuilder();
    messageBuilder.append(timestamp)
            .append(method.name())
            .append(requestPath);

    // The '?' is added only for GET and only with a request string. A null request adds nothing,
    // so a GET without a query signs just timestamp, method and path.
    if (Method.GET.equals(method) && request != null) {
      messageBuilder.append("?");
    }
    if (request != null) {
      messageBuilder.append(request);
    }
    String originToSign = messageBuilder.toString();
    final String signature = Util.sign(credentials, originToSign);
    // The passphrase is never sent as stored; it goes through the same Util.sign with the same
    // credentials before going into its header.
    final String passphrase = Util.sign(credentials, credentials.getPassword());
    return builder
            .addHeader(API_HEADER_PASSPHRASE, passphrase)
            .addHeader(API_HEADER_KEY, credentials.getApiKey())
            .addHeader(API_HEADER_SIGN, signature)
            .addHeader(API_HEADER_TIMESTAMP, timestamp.toString())
            .addHeader(API_HEADER_KEY_VERSION, API_KEY_VERSION);
  }

  /**
   * Parses the exchange's code as a decimal int; a non-numeric code makes Integer.parseInt throw
   * NumberFormatException inside handleResponse. Codes not listed map to UNKNOWN_ERROR.
   */
  private ErrorCode errorCode(final String strCode, String message) {
       int code = Integer.parseInt(strCode);
    // The tables disagree on some codes: 200003 is INVALID_SYMBOL for PERP but INVALID_QTY
    // otherwise, and 400100 is always INSUFFICIENT_BALANCE for PERP.
    if (assetClass == AssetClass.PERP) {
      return switch (code) {
        case 300003, 300005, 400100 -> ErrorCode.INSUFFICIENT_BALANCE;
        case 300000, 300018 -> ErrorCode.INVALID_ARGUMENT;
        case 300004, 100001, 300001 -> ErrorCode.INVALID_QTY;
        case 100004 -> ErrorCode.UNKNOWN_ORDER;
        case 200003 -> ErrorCode.INVALID_SYMBOL;
        case 300006, 300007, 300011, 300012 -> ErrorCode.BAD_PX;
        default -> ErrorCode.UNKNOWN_ERROR;
      };
    } else {
      return switch (code) {
        case 200003, 600101 -> ErrorCode.INVALID_QTY;
        case 900001, 600203 -> ErrorCode.INVALID_SYMBOL;
        case 200004 -> ErrorCode.INSUFFICIENT_BALANCE;
        // For non-PERP, 400100 is split by exact, case-sensitive message text. The cancel message
        // gives UNKNOWN_ORDER, the balance message gives INSUFFICIENT_BALANCE, and any other text
        // falls to INVALID_QTY.
        case 400100 -> "order_not_exist_or_not_allow_to_cancel".equals(message)
                ? ErrorCode.UNKNOWN_ORDER
                : "account.available.amount -- Insufficient balance".equals(message)
                ? ErrorCode.INSUFFICIENT_BALANCE
                : ErrorCode.INVALID_QTY;
        default -> ErrorCode.UNKNOWN_ERROR;
      };
    }
  }

  /**
   * Exposes the wrapped client's proxy so the spot client can report it through KucoinRestClient.
   */
  public Proxy getProxy() {
    return client.getProxy();
  }
}
