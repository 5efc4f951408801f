/*
 * Talks to the exchange REST API. Public calls go straight through the RestClient. Private calls
 * first obtain a per-credentials UserData, which holds a JWT from an HMAC-signed login plus a
 * nonce series, kept in a concurrent map and replaced once the token reports expiry. GET requests
 * carry only the bearer token, while POST bodies are also signed with a fresh nonce. Every
 * successful Event is reported to the metrics logger and unwrapped, and failures are reported too
 * and turned into CxtlApiException with an ErrorCode mapped from the exchange's numeric code.
 */
package brivaza.cxtl.exchanges.bullish.api.v2.lib;

import brivaza.cxtl.common.auth.Credentials;
import brivaza.cxtl.common.exception.CxtlApiException;
import brivaza.cxtl.common.exception.CxtlEventException;
import brivaza.cxtl.common.exception.ErrorCode;
import brivaza.cxtl.common.http.Event;
import brivaza.cxtl.common.http.Method;
import brivaza.cxtl.common.http.MetricsLogger;
import brivaza.cxtl.common.http.RestClient;
import brivaza.cxtl.common.security.HmacUtils;
import brivaza.cxtl.exchanges.a.specification.domain.AssetClass;
import brivaza.cxtl.exchanges.a.specification.domain.Exchange;
import brivaza.cxtl.exchanges.a.specification.domain.Olhcv;
import brivaza.cxtl.exchanges.a.specification.domain.Order;
import brivaza.cxtl.exchanges.a.specification.lib.Cex;
import brivaza.cxtl.exchanges.a.specification.lib.ExchangeDataInterface;
import brivaza.cxtl.exchanges.bullish.api.v2.domain.BullishAck;
import brivaza.cxtl.exchanges.bullish.api.v2.domain.BullishBalance;
import brivaza.cxtl.exchanges.bullish.api.v2.domain.BullishInstrument;
import brivaza.cxtl.exchanges.bullish.api.v2.domain.BullishOrder;
import brivaza.cxtl.exchanges.bullish.api.v2.domain.BullishOrderQuery;
import brivaza.cxtl.exchanges.bullish.api.v2.domain.BullishResponse;
import brivaza.cxtl.exchanges.bullish.api.v2.domain.BullishTrade;
import brivaza.cxtl.exchanges.bullish.api.v2.domain.BullishTradingAccount;
import brivaza.cxtl.exchanges.bullish.api.v2.domain.CancelOrderRequest;
import brivaza.cxtl.exchanges.bullish.api.v2.domain.CreateOrderRequest;
import brivaza.cxtl.exchanges.bullish.api.v2.domain.auth.BullishLoginResponse;

import java.net.Proxy;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import lombok.NonNull;
import lombok.SneakyThrows;

import okhttp3.Request;

import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import reactor.core.publisher.Mono;

public class BullishRestClient
        implements
        Cex<
                CreateOrderRequest,
                CancelOrderRequest,
                BullishOrderQuery>,
        ExchangeDataInterface<BullishInstrument, Object> {

    private static final Logger LOGGER = LoggerFactory.getLogger(BullishRestClient.class);

    private static final String LOGIN_URL = "/trading-api/v1/users/hmac/login";
    private static final String COMMAND_URL_V2 = "/trading-api/v2/command";
    private static final String ORDERS_URL = "/trading-api/v2/orders";
    private static final String BALANCE_URL = "/trading-api/v1/accounts/asset";
    private static final String ACCOUNT_URL = "/trading-api/v1/accounts/trading-accounts";
    private static final String MARKETS_URL = "/trading-api/v1/markets";

    private final RestClient client;
    private final MetricsLogger metricsLogger;

    /**
     * Session cache keyed by Credentials equality; entries are overwritten on re-login and never
     * removed.
     */
    private final Map<Credentials, UserData> userData;

    public BullishRestClient(RestClient client, MetricsLogger metricsLogger) {
        this.userData = new ConcurrentHashMap<>();
        this.client = client;
        this.metricsLogger = metricsLogger;
    }

    @Override
    public Proxy getProxy() {
        return client.getProxy();
    }

    @Override
    public Exchange getExchange() {
        return Exchange.BULLISH;
    }

    @Override
    public AssetClass[] getSupportedAssetClasses() {
        // getLatestPublicTrades rejects any asset class not in this array.
        return new AssetClass[]{AssetClass.SPOT, AssetClass.PERP};
    }

    @NotNull
    @Override
    public Mono<BullishAck> placeOrder(@NotNull Credentials credentials, @NotNull CreateOrderRequest order) {
        return post(credentials, ORDERS_URL, order, BullishAck.class);
    }

    @NotNull
    @Override
    public Mono<BullishAck> cancelOrder(@NotNull Credentials credentials, @NotNull CancelOrderRequest request) {
        // Cancels go to the generic command endpoint, not the orders path, but are signed exactly
        // like order placement.
        return post(credentials, COMMAND_URL_V2, request, BullishAck.class);
    }

    @Override
    public Mono<List<BullishOrder>> getOrders(Credentials credentials, BullishOrderQuery query) {
        // Logs in first if no unexpired session exists, then sends the query as request parameters
        // with bearer authorization only.
        return getUserData(credentials)
                .flatMap(m -> getManyAuthorized(m, query, ORDERS_URL, BullishOrder.class));
    }

    @Override
    public Mono<? extends Order> getOrder(Credentials credentials, BullishOrderQuery orderQuery) {
        // Only the first returned order is used, even if the query matches several.
        return getOrders(credentials, orderQuery).mapNotNull(orders -> orders.isEmpty() ? null : orders.get(0));
    }

    @Override
    public Mono<Map<AssetClass, List<BullishInstrument>>> getTickers() {
        // Public and unauthenticated. A symbol containing "PERP" is grouped under PERP and
        // everything else under SPOT; an asset class with no instruments has no key in the map.
        return client.getMany(MARKETS_URL, null, BullishInstrument.class)
                .map(this::onSuccess)
                .map(r -> r.stream()
                        .collect(Collectors.groupingBy(i -> i.getSymbol().contains("PERP") ? AssetClass.PERP : AssetClass.SPOT)));
    }

    @Override
    public Mono<List<BullishTrade>> getLatestPublicTrades(AssetClass assetClass, String symbol) {
        // A null or unsupported asset class fails the Mono here instead of sending a request.
        if (Arrays.stream(getSupportedAssetClasses()).noneMatch(ac -> ac == assetClass)) {
            return Mono.error(new CxtlApiException("Asset class not supported",
                    "ASSET_CLASS_NOT_SUPPORTED", ErrorCode.INVALID_SYMBOL));
        }

        // The full trade list for the symbol is fetched, then kept only where "contains PERP"
        // matches the requested class, so asking SPOT for a perp symbol gives an empty list rather
        // than an error.
        boolean isPerp = assetClass.isPerp();
        return getLatestPublicTrades(symbol)
                .map(trades -> trades.stream().filter(t -> t.getSymbol().contains("PERP") == isPerp).collect(Collectors.toList()));
    }

    @NonNull
    private Mono<List<BullishTrade>> getLatestPublicTrades(String symbol) {
        // The symbol is inserted into the path as given, without escaping.
        String url = String.format(MARKETS_URL + "/%s/trades", symbol);

        return client.getMany(url, null, BullishTrade.class)
                .map(this::onSuccess)
                .onErrorResume(this::onError);
    }

    @Override
    public Mono<? extends List<? extends Olhcv>> getOlhcv(Object request) {
        // Candles are not provided: the Mono completes empty whatever the request.
        return Mono.empty();
    }


    /**
     * The login string uses the same millisecond value as both timestamp and nonce, e.g. 12345
     * gives "1234512345GET" followed by the login path, and the raw UTF-8 bytes are signed, not a
     * digest.
     */
    public Mono<BullishLoginResponse> login(Credentials credentials) {
        ZonedDateTime utcNow = ZonedDateTime.now(ZoneOffset.UTC);
        long timestamp = utcNow.toInstant().toEpochMilli();
        String ts = String.valueOf(timestamp);
        String nonce = Long.toString(timestamp);
        String request = timestamp + nonce + Method.GET.name() + LOGIN_URL;
        String signature = HmacUtils.sign(credentials, request.getBytes(StandardCharsets.UTF_8));

        // handleResponse turns a body that reports an error into a failed Mono even when the HTTP
        // call itself succeeded.
        return client.get((builder, json) -> builder
                        .addHeader("BX-PUBLIC-KEY", credentials.getApiKey())
                        .addHeader("BX-NONCE", nonce)
                        .addHeader("BX-SIGNATURE", signature)
                        .addHeader("BX-TIMESTAMP", ts), LOGIN_URL, BullishLoginResponse.class)
                .flatMap(this::handleResponse);
    }

    public Mono<List<BullishBalance>> getBalances(Credentials credentials) {
        return getUserData(credentials).flatMap(m -> getManyAuthorized(m, null, BALANCE_URL, BullishBalance.class));
    }

    public Mono<List<BullishTradingAccount>> getAccounts(Credentials credentials) {
        return getUserData(credentials)
                .flatMap(m -> getManyAuthorized(m, null, ACCOUNT_URL, BullishTradingAccount.class));
    }

    private <IN, OUT> Mono<List<OUT>> getManyAuthorized(UserData userData, IN in, String url, Class<OUT> outType) {
        // The serialized JSON argument is ignored; reads only get the content-type and bearer
        // headers.
        return client.getMany((builder, json) -> authorize(userData.token, builder), url, in, outType)
                .map(this::onSuccess)
                .onErrorResume(this::onError);
    }

    /**
     * For a CxtlEventException the failure is logged and the response body is parsed as
     * BullishResponse to reuse its message and code. If the body does not parse, or for any other
     * throwable, the throwable's own message is used with an UNKNOWN code.
     */
    private <OUT> Mono<List<OUT>> onError(Throwable t) {
        if (t instanceof CxtlEventException e) {
            metricsLogger.finishedError(e.getEvent());
            BullishResponse response = client.getCodec().quietFromJson(e.getEvent().getResponseJson(), BullishResponse.class);
            if (response != null) {
                return error(response.getMessage(), response);
            }
        }

        return error(t.getMessage(), null);
    }

    @NonNull
    private static <OUT> Mono<OUT> error(String message, BullishResponse response) {
        // For example, error code 2015 gives the code string "2015" and INSUFFICIENT_BALANCE,
        // while a null response gives "UNKNOWN" and UNKNOWN_ERROR.
        Integer errorCode = response == null ? null : response.getErrorCode();
        String code = errorCode == null ? "UNKNOWN" : errorCode.toString();
        return Mono.error(new CxtlApiException(message, code, BullishRestClient.errorCode(errorCode)));
    }

    public void forceResetNonce(Credentials credentials) {
        // Fire-and-forget: this subscribes itself and returns before completion. If no valid
        // session exists, it logs in first and then resets the new session's nonce series.
        getUserData(credentials).doOnNext(m -> m.nonce.forceNonceReset()).subscribe();
    }

    public Mono<JwtTokenGenerator> initOrGet(Credentials credentials) {
        // The stream factory uses this to get the JWT for the websocket cookie; it may trigger a
        // login.
        return getUserData(credentials).map(m -> m.token);
    }

    /**
     * An expired or missing session leads to a new login and a new UserData. The new UserData also
     * restarts the nonce series from the current time.
     */
    private Mono<UserData> getUserData(Credentials credentials) {
        UserData data = userData.get(credentials);
        if (data != null && !data.token.isExpired()) {
            return Mono.just(data);
        }

        return login(credentials).map(t -> {
            JwtTokenGenerator tokenGen = new JwtTokenGenerator(t);
            UserData userData = new UserData(credentials, tokenGen);
            this.userData.put(credentials, userData);

            return userData;
        });
    }

    private <IN, OUT extends BullishResponse> Mono<OUT> post(UserData userData, String path, IN request, Class<OUT> type) {
        // The builder callback receives the serialized JSON body, which becomes the message part
        // of the signed string, so the signature always matches the exact bytes sent.
        return client.postAsJson((builder, json) -> hmacSignAndAuthorize(userData.credentials, userData.token, userData.nonce, Method.POST, path, builder, json), path, request, type)
                .flatMap(this::handleResponse);
    }

    private <IN, OUT extends BullishResponse> Mono<OUT> post(Credentials credentials, String path, IN request, Class<OUT> type) {
        return getUserData(credentials).flatMap(r -> post(r, path, request, type));
    }

    private <OUT extends BullishResponse> Mono<OUT> handleResponse(Event<OUT> event) {
        OUT response = event.getResponse();
        // An HTTP-level success whose body reports hasError is logged with finishedError and
        // surfaced as CxtlApiException with the body's message and code.
        if (response.hasError()) {
            metricsLogger.finishedError(event);
            return error(response.getMessage(), response);
        }

        return Mono.just(onSuccess(event));
    }

    private <I> I onSuccess(Event<I> e) {
        metricsLogger.finishedSuccess(e);
        return e.getResponse();
    }

    @SneakyThrows
    public Request.Builder hmacSignAndAuthorize(
            Credentials credentials,
            JwtTokenGenerator token,
            NonceGenerator nonceGenerator,
            Method method,
            String path,
            Request.Builder builder,
            String message) {

        // next() must run before getLastGeneratedMs, because next() refreshes that timestamp; the
        // header and the signed string must use the same value.
        String nonce = nonceGenerator.next();
        String lastGeneratedMs = nonceGenerator.getLastGeneratedMs();

        // the HMAC is computed over the hex SHA-256 digest of the request
        String request = lastGeneratedMs + nonce + method.name() + path + message;
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        byte[] requestBytes = request.getBytes(StandardCharsets.UTF_8);
        digest.update(requestBytes, 0, requestBytes.length);
        String hexString = HmacUtils.bytesToHex(digest.digest());
        // The hex text of the SHA-256 digest is what gets HMAC-signed, not the raw request or the
        // digest bytes.
        String signature = HmacUtils.sign(credentials, hexString);
        return addHeaders(token, builder, signature, lastGeneratedMs, nonce);
    }



    public Request.Builder authorize(JwtTokenGenerator token, Request.Builder builder) {
        // The JSON content type is set on every authorized request, including bodiless GETs.
        return builder
                .addHeader("Content-type", "application/json")
                .addHeader("Authorization", token.getBearerToken());
    }

    @NonNull
    private Request.Builder addHeaders(JwtTokenGenerator token, Request.Builder builder, String signature, String lastGeneratedMs, String nonce) {
        // BX-TIMESTAMP and BX-NONCE repeat the exact values concatenated into the signed string;
        // changing either here without changing the signing input invalidates the signature.
        return authorize(token, builder)
                .addHeader("BX-SIGNATURE", signature)
                .addHeader("BX-TIMESTAMP", lastGeneratedMs)
                .addHeader("BX-NONCE", nonce)
                .addHeader("BX-NONCE-WINDOW-ENABLED", "true");
    }

    /**
     * One login session: the credentials for signing, the JWT for the Authorization header, and a
     * nonce series owned by this session alone.
     */
    private static final class UserData {

        final Credentials credentials;
        JwtTokenGenerator token;
        NonceGenerator nonce;

        public UserData(Credentials credentials, JwtTokenGenerator token) {
            this.nonce = new NonceGenerator();
            this.credentials = credentials;
            this.token = token;
        }
    }

    /**
     * Maps the exchange's numeric error codes onto ErrorCode categories; a null code or any
     * unlisted code becomes UNKNOWN_ERROR.
     */
    private static ErrorCode errorCode(Integer code) {
        if (code == null) {
            return ErrorCode.UNKNOWN_ERROR;
        }
        return switch (code) {
            case 1, 2009 -> ErrorCode.INVALID_SYMBOL;
            case 13, 6019, 6023, 2004 -> ErrorCode.INVALID_QTY;
            case 18, 6018, 3031, 2012 -> ErrorCode.BAD_PX;
            case 2015, 3003 -> ErrorCode.INSUFFICIENT_BALANCE;
            default -> ErrorCode.UNKNOWN_ERROR;
        };
    }
}
