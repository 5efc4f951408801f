/*
 * Stand-in for KuCoin's servers: the REST side. Two bases under the one slug, each with its own
 * Market: spot at http://localhost:8087/kucoin/spot and futures at
 * http://localhost:8087/kucoin/futures. It serves orders (place, cancel, one, a page), public
 * trades, candles, instruments and websocket connect tokens, in the {"code","msg","data"}
 * envelope. Signed routes check KC-API-KEY, KC-API-SIGN (Base64 HMAC-SHA256 of timestamp, method,
 * path with query and body), KC-API-PASSPHRASE (Base64 HMAC-SHA256 of the passphrase) and
 * KC-API-KEY-VERSION 3. The websocket side is KucoinSocket.
 */
package stubs.kucoin;

import com.fasterxml.jackson.databind.JsonNode;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;


import stubs.Hmac;
import stubs.Market;
import stubs.Market.Account;
import stubs.Market.Order;
import stubs.Rest;
import stubs.Rest.Reply;
import stubs.Rest.Request;
import stubs.StandIn;

/**
 * Maps each base's routes onto its Market: signed routes authenticate before the call, and each
 * result goes out in the code-200000 envelope or as a venue error code chosen per base. Placed
 * requests are kept so that order views can echo fields the Market does not store.
 */
public final class KucoinStandIn {
    static final String SLUG = "kucoin";
    /** Contract size of every futures instrument: one lot is one unit of the base. */
    static final BigDecimal MULTIPLIER = BigDecimal.ONE;
    static final int PING_INTERVAL_MS = 18000;
    static final int PING_TIMEOUT_MS = 10000;
    private static final String OK = "200000";
    private static final String AUTH_FAILED = "400001";

    /** One base of the venue (spot or futures): its Market and the order requests as received. */
    static final class Base {
        final String name;
        final boolean perp;
        final Market market;
        /** Order id to the JSON of the request that placed it, for the fields the Market doesn't keep. */
        final Map<String, JsonNode> requests = new ConcurrentHashMap<>();
        /** The request being placed on this thread, so listeners can read it before the id is known. */
        final ThreadLocal<JsonNode> placing = new ThreadLocal<>();

        Base(String name, boolean perp, Market market) {
            this.name = name;
            this.perp = perp;
            this.market = market;
        }

        JsonNode request(Order order) {
            final JsonNode known = requests.get(order.id);
            final JsonNode current = placing.get();
            final boolean beingPlaced = known == null && current != null
                    && Objects.equals(text(current, "clientOid"), order.clientId)
                    && order.instrument.symbol().equals(text(current, "symbol"));
            return beingPlaced ? current : known;
        }

        int leverage(Order order) {
            final JsonNode request = request(order);
            return request == null || !request.hasNonNull("leverage") ? 1 : request.get("leverage").asInt(1);
        }
    }

    record Token(Base base, Account account) {
    }

    /** Connect tokens handed out by the bullet routes; they stay valid while the stand-in runs. */
    static final Map<String, Token> TOKENS = new ConcurrentHashMap<>();

    private static final class Failure extends RuntimeException {
        final String code;

        Failure(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    private interface Call {
        Object handle(Account account, Request request) throws Exception;
    }

    private KucoinStandIn() {
    }

    public static void register(StandIn standIn) {
        final Base spot = new Base("spot", false, standIn.market(SLUG));
        final Base futures = new Base("futures", true, standIn.market(SLUG + "-futures"));
        spot.market.addInstrument("BTC-USDT", "BTC", "USDT", "SPOT");
        spot.market.addInstrument("ETH-USDT", "ETH", "USDT", "SPOT");
        futures.market.addInstrument("XBTUSDTM", "XBT", "USDT", "PERP");
        futures.market.addInstrument("ETHUSDTM", "ETH", "USDT", "PERP");
        final Rest rest = standIn.rest(SLUG);
        for (Base b : List.of(spot, futures)) {
            routes(rest, b);
        }
        KucoinSocket.register(standIn, spot, futures);
    }

    private static void routes(Rest rest, Base b) {
        final String p = "/" + b.name + "/api";
        rest.on("POST", p + "/v1/orders", signed(b, (a, r) -> place(b, a, r.json())));
        rest.on("DELETE", p + (b.perp ? "/v1/orders/client-order/([^/]+)" : "/v1/order/client-order/([^/]+)"),
                signed(b, (a, r) -> cancelByClientId(b, a, r.group(1), r.param("symbol"))));
        rest.on("DELETE", p + "/v1/orders/([^/]+)", signed(b, (a, r) -> {
            b.market.cancel(a, r.group(1));
            return Map.of("cancelledOrderIds", List.of(r.group(1)));
        }));
        rest.on("GET", p + "/v1/orders", signed(b, (a, r) -> page(b, a, r)));
        if (b.perp) {
            rest.on("GET", p + "/v1/orders/byClientOid",
                    signed(b, (a, r) -> order(b, b.market.orderByClientId(a, r.param("clientOid")))));
        } else {
            rest.on("GET", p + "/v1/order/client-order/([^/]+)",
                    signed(b, (a, r) -> order(b, b.market.orderByClientId(a, r.group(1)))));
        }
        rest.on("GET", p + "/v1/orders/([^/]+)", signed(b, (a, r) -> order(b, b.market.order(a, r.group(1)))));
        rest.on("GET", p + (b.perp ? "/v1/trade/history" : "/v1/market/histories"),
                open(b, (a, r) -> trades(b, r.param("symbol"))));
        rest.on("GET", p + (b.perp ? "/v1/kline/query" : "/v1/market/candles"), open(b, (a, r) -> candles(b, r)));
        rest.on("GET", p + (b.perp ? "/v1/contracts/active" : "/v2/symbols"), open(b, (a, r) -> instruments(b, r.param("market"))));
        rest.on("POST", p + "/v1/bullet-public", open(b, (a, r) -> token(b, null)));
        rest.on("POST", p + "/v1/bullet-private", signed(b, (a, r) -> token(b, a)));
    }

    // ---- envelope and auth ----

    private static Rest.Handler open(Base b, Call fn) {
        return handler(b, false, fn);
    }

    private static Rest.Handler signed(Base b, Call fn) {
        return handler(b, true, fn);
    }

    private static Rest.Handler handler(Base b, boolean signed, Call fn) {
        return r -> {
            try {
                final Object data = fn.handle(signed ? authenticate(b, r) : null, r);
                final Map<String, Object> body = new LinkedHashMap<>();
                body.put("code", OK);
                body.put("data", data);
                return Reply.json(body);
            } catch (Failure e) {
                return error(AUTH_FAILED.equals(e.code) ? 401 : 400, e.code, e.getMessage());
            } catch (Market.Rejected e) {
                return rejected(b, e);
            } catch (NumberFormatException e) {
                return error(400, b.perp ? "300000" : "400100", "invalid number: " + e.getMessage());
            }
        };
    }

    private static Reply error(int status, String code, String msg) {
        return Reply.json(status, Map.of("code", code, "msg", msg));
    }

    /** The Market's refusals in the codes each base's client maps. */
    private static Reply rejected(Base b, Market.Rejected e) {
        return switch (e.reason) {
            case UNKNOWN_SYMBOL -> error(400, b.perp ? "200003" : "900001", e.getMessage());
            case INSUFFICIENT_BALANCE -> b.perp ? error(400, "300003", e.getMessage())
                    : error(400, "400100", "account.available.amount -- Insufficient balance");
            case UNKNOWN_ORDER -> b.perp ? error(400, "100004", e.getMessage())
                    : error(400, "400100", "order_not_exist_or_not_allow_to_cancel");
            case INVALID_QTY -> error(400, b.perp ? "300004" : "200003", e.getMessage());
        };
    }

    private static Account authenticate(Base b, Request r) {
        final Account account = b.market.account(r.header("KC-API-KEY"));
        if (account == null) {
            throw new Failure(AUTH_FAILED, "Invalid KC-API-KEY");
        }
        // Only key version 3 passes here, while KuCoin also accepts version 2 keys, which sign the
        // passphrase the same way.
        if (!"3".equals(r.header("KC-API-KEY-VERSION"))) {
            throw new Failure(AUTH_FAILED, "Invalid KC-API-KEY-VERSION");
        }
        if (!same(hmac(account.secret, account.passphrase), r.header("KC-API-PASSPHRASE"))) {
            throw new Failure(AUTH_FAILED, "Invalid KC-API-PASSPHRASE");
        }
        final String target = r.path.substring(b.name.length() + 1) + (r.rawQuery == null ? "" : "?" + r.rawQuery);
        // The timestamp is only part of the signed text and its age is never checked, unlike
        // KuCoin, which rejects a KC-API-TIMESTAMP more than a few seconds from its own clock.
        final String text = r.header("KC-API-TIMESTAMP") + r.method + target + r.body;
        if (!same(hmac(account.secret, text), r.header("KC-API-SIGN"))) {
            throw new Failure(AUTH_FAILED, "Invalid KC-API-SIGN");
        }
        return account;
    }

    private static String hmac(String secret, String text) {
        return Base64.getEncoder().encodeToString(Hmac.of("HmacSHA256", secret, text));
    }

    private static boolean same(String expected, String given) {
        return given != null && MessageDigest.isEqual(expected.getBytes(StandardCharsets.UTF_8),
                given.getBytes(StandardCharsets.UTF_8));
    }

    // ---- orders ----

    private static Map<String, Object> place(Base b, Account account, JsonNode json) {
        final boolean market = "market".equals(text(json, "type"));
        final String tif = text(json, "timeInForce");
        b.placing.set(json);
        try {
            // GTT rests like GTC; cancelAfter is echoed, not enforced.
            final Order order = b.market.place(account, text(json, "symbol"), String.valueOf(text(json, "side")),
                    market ? null : decimal(json, "price"), decimal(json, "size"), text(json, "clientOid"),
                    "GTT".equals(tif) ? "GTC" : tif);
            b.requests.put(order.id, json);
            final Map<String, Object> ack = new LinkedHashMap<>();
            ack.put("orderId", order.id);
            ack.put("clientOid", order.clientId);
            return ack;
        } finally {
            b.placing.remove();
        }
    }

    private static Map<String, Object> cancelByClientId(Base b, Account account, String clientOid, String symbol) {
        final Order found = b.market.orderByClientId(account, clientOid);
        if (found != null && symbol != null && !symbol.equals(found.instrument.symbol())) {
            throw new Market.Rejected(Market.Reason.UNKNOWN_ORDER, "no order " + clientOid + " on " + symbol);
        }
        final Order order = b.market.cancelByClientId(account, clientOid);
        final Map<String, Object> ack = new LinkedHashMap<>();
        ack.put("cancelledOrderId", order.id);
        ack.put("clientOid", order.clientId);
        return ack;
    }

    private static Map<String, Object> page(Base b, Account account, Request r) {
        final String status = r.param("status");
        final List<Order> all = b.market.orders(account, r.param("symbol")).stream()
                .filter(o -> status == null || ("active".equals(status) == o.isOpen()))
                .collect(Collectors.toList());
        Collections.reverse(all);
        final int pageSize = r.param("pageSize") == null ? 50 : Integer.parseInt(r.param("pageSize"));
        final int currentPage = r.param("currentPage") == null ? 1 : Integer.parseInt(r.param("currentPage"));
        final int from = Math.min(all.size(), (currentPage - 1) * pageSize);
        final Map<String, Object> page = new LinkedHashMap<>();
        page.put("currentPage", currentPage);
        page.put("pageSize", pageSize);
        page.put("totalNum", all.size());
        page.put("totalPage", (all.size() + pageSize - 1) / pageSize);
        page.put("items", all.subList(from, Math.min(all.size(), from + pageSize)).stream().map(o -> order(b, o))
                .collect(Collectors.toList()));
        return page;
    }

    /** An order in the shape the client reads, from the Market's order and the request that placed it. */
    static Map<String, Object> order(Base b, Order o) {
        if (o == null) {
            throw new Market.Rejected(Market.Reason.UNKNOWN_ORDER, "order does not exist");
        }
        final JsonNode req = b.request(o);
        final Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", o.id);
        m.put("clientOid", o.clientId);
        m.put("symbol", o.instrument.symbol());
        m.put("type", o.price == null ? "market" : "limit");
        m.put("side", o.side.toLowerCase());
        m.put("price", str(o.price));
        m.put("size", str(o.quantity));
        m.put("dealSize", str(o.filled));
        m.put("dealFunds", str(o.notional.multiply(MULTIPLIER)));
        final String tif = text(req, "timeInForce");
        m.put("timeInForce", tif == null ? o.timeInForce : tif);
        for (String echoed : List.of("postOnly", "hidden", "iceberg", "stp", "cancelAfter", "tradeType", "reduceOnly")) {
            if (req != null && req.hasNonNull(echoed)) {
                m.put(echoed, req.get(echoed));
            }
        }
        m.put("isActive", o.isOpen());
        m.put("cancelExist", o.status == Market.Status.CANCELED && o.remaining().signum() > 0);
        m.put("createdAt", o.createdMs);
        if (b.perp) {
            m.put("leverage", String.valueOf(b.leverage(o)));
            m.put("status", o.isOpen() ? "open" : "done");
            m.put("filledSize", str(o.filled));
            m.put("filledValue", str(o.notional.multiply(MULTIPLIER)));
            m.put("settleCurrency", o.instrument.quote());
            m.put("orderTime", o.createdMs);
            m.put("updatedAt", o.updatedMs);
            if (!o.isOpen()) {
                m.put("endAt", o.updatedMs);
            }
        }
        return m;
    }

    // ---- market data ----

    private static List<Map<String, Object>> trades(Base b, String symbol) {
        requireSymbol(b, symbol);
        final List<Map<String, Object>> result = new ArrayList<>();
        for (Market.Trade t : b.market.trades(symbol, 100)) {
            final Map<String, Object> m = new LinkedHashMap<>();
            m.put("sequence", t.id());
            if (b.perp) {
                m.put("tradeId", t.id());
            }
            m.put("price", str(t.price()));
            m.put("size", str(t.quantity()));
            m.put("side", t.takerSide().toLowerCase());
            m.put(b.perp ? "ts" : "time", t.time());
            result.add(m);
        }
        return result;
    }

    private static final Pattern SPOT_INTERVAL = Pattern.compile("(\\d+)(min|hour|day|week)");

    private static List<List<Object>> candles(Base b, Request r) {
        final String symbol = r.param("symbol");
        requireSymbol(b, symbol);
        final long intervalMs;
        final Long fromMs;
        final Long toMs;
        if (b.perp) {
            intervalMs = Long.parseLong(r.param("granularity")) * 60_000;
            fromMs = r.param("from") == null ? null : Long.parseLong(r.param("from"));
            toMs = r.param("to") == null ? null : Long.parseLong(r.param("to"));
        } else {
            final Matcher m = SPOT_INTERVAL.matcher(String.valueOf(r.param("type")));
            if (!m.matches()) {
                throw new Failure("400100", "invalid type " + r.param("type"));
            }
            final long unit = switch (m.group(2)) {
                case "min" -> 60_000L;
                case "hour" -> 3_600_000L;
                case "day" -> 86_400_000L;
                default -> 604_800_000L;
            };
            intervalMs = Long.parseLong(m.group(1)) * unit;
            fromMs = r.param("startAt") == null ? null : Long.parseLong(r.param("startAt")) * 1000;
            toMs = r.param("endAt") == null ? null : Long.parseLong(r.param("endAt")) * 1000;
        }
        final List<Market.Trade> trades = b.market.trades(symbol, Integer.MAX_VALUE);
        final List<List<Object>> rows = new ArrayList<>();
        for (Market.Candle c : b.market.candles(symbol, intervalMs, fromMs, toMs, 1500)) {
            if (b.perp) {
                rows.add(List.of(c.startMs(), str(c.open()), str(c.high()), str(c.low()), str(c.close()), str(c.volume())));
            } else {
                final BigDecimal turnover = trades.stream()
                        .filter(t -> t.time() >= c.startMs() && t.time() < c.startMs() + intervalMs)
                        .map(t -> t.price().multiply(t.quantity())).reduce(BigDecimal.ZERO, BigDecimal::add);
                rows.add(List.of(String.valueOf(c.startMs() / 1000), str(c.open()), str(c.close()), str(c.high()),
                        str(c.low()), str(c.volume()), str(turnover)));
            }
        }
        return rows;
    }

    private static List<Map<String, Object>> instruments(Base b, String market) {
        final List<Map<String, Object>> result = new ArrayList<>();
        for (Market.Instrument i : b.market.instruments()) {
            if (market != null && !market.equals(i.quote())) {
                continue;
            }
            final Map<String, Object> m = new LinkedHashMap<>();
            m.put("symbol", i.symbol());
            m.put("baseCurrency", i.base());
            m.put("quoteCurrency", i.quote());
            // Neither branch sends the size and price steps KuCoin lists: futures get no tickSize,
            // and spot gets no baseIncrement, priceIncrement or baseMinSize.
            if (b.perp) {
                final List<Market.Trade> last = b.market.trades(i.symbol(), 1);
                m.put("rootSymbol", i.base());
                m.put("settleCurrency", i.quote());
                m.put("lotSize", 1);
                m.put("multiplier", MULTIPLIER);
                m.put("lastTradePrice", last.isEmpty() ? null : last.get(0).price());
                m.put("status", "Open");
            } else {
                m.put("name", i.symbol());
                m.put("feeCurrency", i.quote());
                m.put("market", i.quote());
                m.put("enableTrading", true);
            }
            result.add(m);
        }
        return result;
    }

    private static Map<String, Object> token(Base b, Account account) {
        final String token = UUID.randomUUID().toString();
        TOKENS.put(token, new Token(b, account));
        final Map<String, Object> server = new LinkedHashMap<>();
        server.put("endpoint", "ws://localhost:" + StandIn.WS_PORT + "/" + SLUG + "/" + b.name);
        // The endpoint is plain ws with encrypt false, whereas KuCoin hands out wss endpoints with
        // encrypt true.
        server.put("encrypt", false);
        server.put("protocol", "websocket");
        server.put("pingInterval", PING_INTERVAL_MS);
        server.put("pingTimeout", PING_TIMEOUT_MS);
        return Map.of("token", token, "instanceServers", List.of(server));
    }

    // ---- helpers ----

    private static void requireSymbol(Base b, String symbol) {
        if (b.market.instrument(symbol) == null) {
            throw new Market.Rejected(Market.Reason.UNKNOWN_SYMBOL, "unknown symbol " + symbol);
        }
    }

    static String text(JsonNode json, String field) {
        return json == null || !json.hasNonNull(field) ? null : json.get(field).asText();
    }

    private static BigDecimal decimal(JsonNode json, String field) {
        return json.hasNonNull(field) ? new BigDecimal(json.get(field).asText()) : null;
    }

    static String str(BigDecimal value) {
        return value == null ? null : value.stripTrailingZeros().toPlainString();
    }
}
