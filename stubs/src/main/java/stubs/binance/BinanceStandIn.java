/*
 * Stand-in for the Binance futures servers, which can't be reached here: the REST routes this
 * client uses under http://localhost:8087/binance/{fapi/v1,dapi/v1,api/v3} and, through
 * BinanceStreams, the websockets under ws://localhost:8088/binance. fapi lists the linear
 * perpetuals and a linear dated future, dapi the inverse perpetual and a dated future, api/v3 a
 * spot book (depth only).
 * Order routes are signed: X-MBX-APIKEY names the account, and the raw query without its
 * signature pair must give that signature under HMAC-SHA256 with the account's secret; the
 * timestamp must lie within recvWindow (5000 ms if absent) of now. Listen-key routes check the
 * key only. Errors come back as HTTP 400 {"code":<negative>,"msg"}.
 */
package stubs.binance;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;


import stubs.Hmac;
import stubs.Market;
import stubs.Rest;
import stubs.Rest.Reply;
import stubs.Rest.Request;
import stubs.StandIn;

public final class BinanceStandIn {
    public static final String SLUG = "binance";
    /** Code of a refused key, signature or timestamp (not in the client's table). */
    static final int AUTH = -1022;
    private static final String PREFIX = "/(fapi/v1|dapi/v1)";
    /** Asset classes of the instruments each prefix lists. */
    static final Map<String, Set<String>> CLASSES = Map.of(
            "fapi/v1", Set.of("PERP", "LINEAR_FUTURE"), "dapi/v1", Set.of("PERP_INVERSE", "FUTURE"), "api/v3", Set.of("SPOT"));
    /** How long a listen key stays valid after its last POST or PUT; tests may shorten it. */
    public static volatile long listenKeyValidityMs = 60 * 60 * 1000;

    /** A listen key of one account on one prefix. */
    static final class ListenKey {
        final String key = UUID.randomUUID().toString().replace("-", "");
        final String prefix;
        volatile long expiresMs;
        volatile boolean expired;

        ListenKey(String prefix) {
            this.prefix = prefix;
        }
    }

    /** An error reply in the client's shape. */
    static final class Failed extends RuntimeException {
        final int code;

        Failed(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** Listen keys by account key + prefix, and by key. */
    static final Map<String, ListenKey> KEYS = new ConcurrentHashMap<>();
    static final Map<String, ListenKey> BY_KEY = new ConcurrentHashMap<>();
    /** Order parameters the matching does not use, echoed in the order's replies. */
    private static final Map<String, Map<String, Object>> EXTRAS = new ConcurrentHashMap<>();

    private BinanceStandIn() {
    }

    public static void register(StandIn standIn) {
        final Market market = standIn.market(SLUG);
        market.addInstrument("BTCUSDT", "BTC", "USDT", "PERP");
        market.addInstrument("ETHUSDT", "ETH", "USDT", "PERP");
        market.addInstrument("BTCUSD_PERP", "BTC", "USD", "PERP_INVERSE");
        market.addInstrument("BTCUSD_261225", "BTC", "USD", "FUTURE");
        market.addInstrument("BTCUSDT_261225", "BTC", "USDT", "LINEAR_FUTURE");
        market.addInstrument("ETHBTC", "ETH", "BTC", "SPOT");
        final Rest rest = standIn.rest(SLUG);
        final BinanceStreams streams = new BinanceStreams(standIn, market);

        // Each symbol here has only symbol, pair, contractType, status and the asset fields.
        // Binance also sends filters, precisions and more, and names a dated future's contractType
        // by its expiry (CURRENT_QUARTER or NEXT_QUARTER), where this stub gives CURRENT_QUARTER
        // to every one.
        rest.on("GET", PREFIX + "/exchangeInfo", req -> Reply.json(Map.of("serverTime", System.currentTimeMillis(),
                "symbols", instruments(market, req.group(1)).stream().map(i -> symbol(i, req.group(1)))
                        .collect(Collectors.toList()))));

        rest.on("GET", PREFIX + "/trades", req -> handle(() -> {
            final List<Market.Trade> trades = new ArrayList<>(
                    market.trades(instrument(market, req.group(1), req.param("symbol")).symbol(), 500));
            Collections.reverse(trades);
            return trades.stream().map(t -> Map.of("id", Long.parseLong(t.id()), "price", n(t.price()),
                    "qty", n(t.quantity()), "quoteQty", t.price().multiply(t.quantity()).toPlainString(),
                    "time", t.time(), "isBuyerMaker", "SELL".equals(t.takerSide()))).collect(Collectors.toList());
        }));

        rest.on("GET", "/(fapi/v1|dapi/v1|api/v3)/depth", req -> handle(() -> {
            final String symbol = instrument(market, req.group(1), req.param("symbol")).symbol();
            // A missing limit gives 500 on all three prefixes, while Binance spot defaults to 100.
            // Any number is taken here, while Binance futures accept only 5, 10, 20, 50, 100, 500
            // or 1000.
            final int limit = req.param("limit") == null ? 500 : Integer.parseInt(req.param("limit"));
            final BinanceStreams.Book book = streams.refresh(symbol);
            // The futures reply here lacks the E and T times that Binance sends beside
            // lastUpdateId.
            return Map.of("lastUpdateId", book.counter,
                    "bids", levels(market.levels(symbol, true, limit)), "asks", levels(market.levels(symbol, false, limit)));
        }));

        rest.on("POST", PREFIX + "/listenKey", req -> listenKey(market, req, true));
        rest.on("PUT", PREFIX + "/listenKey", req -> listenKey(market, req, false));

        rest.on("POST", PREFIX + "/order", req -> handle(() -> {
            final Market.Account account = signed(market, req);
            final Map<String, String> p = req.params();
            final String symbol = instrument(market, req.group(1), p.get("symbol")).symbol();
            final BigDecimal quantity = decimal(p.get("quantity"), -4003);
            final boolean isMarket = "MARKET".equals(p.get("type"));
            final BigDecimal price = isMarket ? null : decimal(p.get("price"), -4001);
            if (quantity == null || quantity.signum() <= 0) {
                throw new Failed(-4003, "quantity must be positive");
            }
            if (!isMarket && (price == null || price.signum() <= 0)) {
                throw new Failed(-4001, "price must be positive");
            }
            final Map<String, Object> extras = new LinkedHashMap<>();
            extras.put("type", isMarket ? "MARKET" : "LIMIT");
            for (String name : List.of("positionSide", "workingType", "selfTradePreventionMode", "stopPrice")) {
                extras.put(name, p.get(name));
            }
            extras.put("activatePrice", p.get("activationPrice"));
            extras.put("priceRate", p.get("callbackRate"));
            for (String name : List.of("reduceOnly", "closePosition", "priceProtect")) {
                extras.put(name, p.containsKey(name) ? Boolean.parseBoolean(p.get(name)) : null);
            }
            extras.put("goodTillDate", p.get("goodTillDate") == null ? null : Long.parseLong(p.get("goodTillDate")));
            final Market.Order order;
            try {
                order = market.place(account, symbol, p.get("side"), price, quantity, p.get("newClientOrderId"),
                        isMarket ? null : p.get("timeInForce"));
            } catch (Market.Rejected e) {
                throw new Failed(switch (e.reason) {
                    case UNKNOWN_SYMBOL -> -1121;
                    case INSUFFICIENT_BALANCE -> -2019;
                    case INVALID_QTY -> -4003;
                    case UNKNOWN_ORDER -> -2013;
                }, e.getMessage());
            }
            EXTRAS.put(order.id, extras);
            return order(order);
        }));

        rest.on("DELETE", PREFIX + "/order", req -> handle(() -> {
            final Market.Order order = find(market, signed(market, req), req, -2011);
            try {
                return order(market.cancel(order.account, order.id));
            } catch (Market.Rejected e) {
                throw new Failed(-2011, e.getMessage());
            }
        }));

        rest.on("GET", PREFIX + "/order", req -> handle(() -> order(find(market, signed(market, req), req, -2013))));

        rest.on("GET", PREFIX + "/openOrders", req -> handle(() -> {
            final Market.Account account = signed(market, req);
            final String symbol = req.param("symbol");
            final String id = req.param("orderId");
            final String clientId = req.param("origClientOrderId");
            return market.openOrders(account, symbol).stream()
                    .filter(o -> CLASSES.get(req.group(1)).contains(o.instrument.assetClass()))
                    .filter(o -> (id == null || id.equals(o.id)) && (clientId == null || clientId.equals(o.clientId)))
                    .map(BinanceStandIn::order).collect(Collectors.toList());
        }));
    }

    private interface Body {
        Object get() throws Exception;
    }

    private static Reply handle(Body body) throws Exception {
        try {
            return Reply.json(body.get());
        } catch (Failed e) {
            return Reply.json(400, Map.of("code", e.code, "msg", e.getMessage()));
        }
    }

    private static Reply listenKey(Market market, Request req, boolean create) throws Exception {
        return handle(() -> {
            final Market.Account account = market.account(req.header("X-MBX-APIKEY"));
            if (account == null) {
                throw new Failed(AUTH, "unknown API key");
            }
            final String id = account.apiKey + " " + req.group(1);
            final ListenKey key = create ? KEYS.computeIfAbsent(id, k -> new ListenKey(req.group(1))) : KEYS.get(id);
            if (key == null) {
                throw new Failed(-1125, "no listen key to keep alive");
            }
            BY_KEY.put(key.key, key);
            key.expiresMs = System.currentTimeMillis() + listenKeyValidityMs;
            key.expired = false;
            return Map.of("listenKey", key.key);
        });
    }

    /** The account named by X-MBX-APIKEY, once the signature and timestamp of the raw query pass. */
    private static Market.Account signed(Market market, Request req) throws Exception {
        final Market.Account account = market.account(req.header("X-MBX-APIKEY"));
        if (account == null) {
            // Binance answers an unknown API key with -2015 rather than this AUTH code.
            throw new Failed(AUTH, "unknown API key");
        }
        // Only the query string is signed and read here; Binance also takes signed parameters from
        // a form body.
        final String query = req.rawQuery == null ? "" : req.rawQuery;
        String signature = null;
        final List<String> rest = new ArrayList<>();
        for (String pair : query.split("&")) {
            if (pair.startsWith("signature=")) {
                signature = pair.substring("signature=".length());
            } else {
                rest.add(pair);
            }
        }
        final String hex = Hmac.hex("HmacSHA256", account.secret, String.join("&", rest));
        if (signature == null || !MessageDigest.isEqual(hex.getBytes(StandardCharsets.UTF_8),
                signature.getBytes(StandardCharsets.UTF_8))) {
            throw new Failed(AUTH, "signature for this request is not valid");
        }
        final Map<String, String> p = req.params();
        final long window = p.get("recvWindow") == null ? 5000 : Long.parseLong(p.get("recvWindow"));
        // The absolute difference lets a timestamp run up to recvWindow ahead of the clock.
        // Binance refuses one more than 1000 ms ahead whatever the window, and reports timestamp
        // failures as -1021, not AUTH.
        if (p.get("timestamp") == null || Math.abs(System.currentTimeMillis() - Long.parseLong(p.get("timestamp"))) > window) {
            throw new Failed(AUTH, "timestamp outside of recvWindow");
        }
        return account;
    }

    /** The account's order named by orderId or origClientOrderId on this prefix. */
    private static Market.Order find(Market market, Market.Account account, Request req, int unknown) {
        final Market.Order order = req.param("orderId") != null ? market.order(account, req.param("orderId"))
                : market.orderByClientId(account, req.param("origClientOrderId"));
        if (order == null || !CLASSES.get(req.group(1)).contains(order.instrument.assetClass())) {
            throw new Failed(unknown, "unknown order");
        }
        return order;
    }

    static List<Market.Instrument> instruments(Market market, String prefix) {
        return market.instruments().stream().filter(i -> CLASSES.get(prefix).contains(i.assetClass()))
                .collect(Collectors.toList());
    }

    private static Market.Instrument instrument(Market market, String prefix, String symbol) {
        final Market.Instrument instrument = market.instrument(symbol);
        if (instrument == null || !CLASSES.get(prefix).contains(instrument.assetClass())) {
            throw new Failed(-1121, "invalid symbol " + symbol);
        }
        return instrument;
    }

    private static Map<String, Object> symbol(Market.Instrument i, String prefix) {
        final Map<String, Object> s = new LinkedHashMap<>();
        s.put("symbol", i.symbol());
        s.put("pair", i.base() + i.quote());
        s.put("contractType", i.assetClass().endsWith("FUTURE") ? "CURRENT_QUARTER" : "PERPETUAL");
        s.put("status", "TRADING");
        s.put("baseAsset", i.base());
        s.put("quoteAsset", i.quote());
        s.put("marginAsset", "fapi/v1".equals(prefix) ? i.quote() : i.base());
        return s;
    }

    /** An order in the client's shape; the rest of an IOC or FOK order is EXPIRED, a cancelled one CANCELED. */
    private static Map<String, Object> order(Market.Order o) {
        final Map<String, Object> m = new LinkedHashMap<>();
        m.put("orderId", o.id);
        m.put("clientOrderId", o.clientId);
        m.put("symbol", o.instrument.symbol());
        m.put("status", o.status == Market.Status.CANCELED && !"GTC".equals(o.timeInForce) ? "EXPIRED" : o.status.name());
        m.put("side", o.side);
        m.put("timeInForce", o.timeInForce);
        m.put("price", o.price == null ? "0" : o.price.toPlainString());
        m.put("avgPrice", o.avgPrice() == null ? 0 : n(o.avgPrice()));
        m.put("origQty", n(o.quantity));
        m.put("executedQty", n(o.filled));
        m.put("cumQuote", o.notional.toPlainString());
        m.put("updateTime", o.updatedMs);
        final Map<String, Object> extras = EXTRAS.getOrDefault(o.id, Map.of());
        m.putAll(extras);
        m.put("origType", extras.get("type"));
        m.values().removeIf(v -> v == null);
        return m;
    }

    static List<List<BigDecimal>> levels(List<Market.Level> levels) {
        return levels.stream().map(l -> List.of(n(l.price()), n(l.quantity()))).collect(Collectors.toList());
    }

    /** A decimal written as a plain JSON number. */
    static BigDecimal n(BigDecimal value) {
        return new BigDecimal(value.toPlainString());
    }

    private static BigDecimal decimal(String text, int code) {
        try {
            return text == null ? null : new BigDecimal(text);
        } catch (NumberFormatException e) {
            throw new Failed(code, "not a number: " + text);
        }
    }
}
