/*
 * Stand-in for MEXC's spot v3 server, as this client calls it: REST under
 * http://localhost:8087/mexc (depth, trades, exchangeInfo, klines; signed order, allOrders,
 * openOrders and userDataStream) and the websocket ws://localhost:8088/mexc/ws (public limit and
 * increase depth, bookTicker and miniTicker channels; with ?listenKey= the account's orders,
 * deals and balance changes). Signed
 * calls carry X-MEXC-APIKEY and a query text ending in &signature=<hex HMAC-SHA256 of the text
 * before it>, in the body for POST/PUT and in the URL for GET/DELETE; errors are
 * {"code":<int>,"msg":<text>}. Every answer comes from the venue's Market.
 */
package stubs.mexc;

import com.fasterxml.jackson.databind.JsonNode;

import java.math.BigDecimal;
import java.net.URI;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;


import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;

import stubs.Hmac;
import stubs.Market;
import stubs.Market.Account;
import stubs.Market.Order;
import stubs.Market.Reason;
import stubs.Market.Rejected;
import stubs.Rest;
import stubs.Rest.Reply;
import stubs.StandIn;
import stubs.Ws;

/**
 * Serves every route and channel from the one Market, using listeners on its order and fill
 * events. Each order change bumps the symbol's version and pushes the account's order frame and
 * the book's increase frame. Each fill pushes the deal frame and two balance frames. A daemon
 * thread re-sends each subscribed public channel once a second.
 */
public final class MEXCStandIn {
    static final String SLUG = "mexc";
    private static final String ORDERS = "spot@private.orders.v3.api";
    private static final String DEALS = "spot@private.deals.v3.api";
    private static final String ACCOUNT = "spot@private.account.v3.api";
    private static final String INCREASE = "spot@public.increase.depth.v3.api@";
    private static final Pattern DEPTH = Pattern.compile("spot@public\\.limit\\.depth\\.v3\\.api@([A-Z0-9]+)@(\\d+)");
    private static final Pattern BOOK_TICKER = Pattern.compile("spot@public\\.bookTicker\\.v3\\.api@([A-Z0-9]+)");
    private static final Pattern MINI_TICKER = Pattern.compile("spot@public\\.miniTicker\\.v3\\.api@([A-Z0-9]+)@[^@]+");
    /**
     * 1M is a fixed thirty days here, so monthly candles do not start on calendar months as MEXC's
     * do.
     */
    private static final Map<String, Long> INTERVALS = Map.of("1m", 60_000L, "5m", 300_000L, "15m", 900_000L,
            "30m", 1_800_000L, "60m", 3_600_000L, "4h", 14_400_000L, "1d", 86_400_000L, "1W", 604_800_000L,
            "1M", 2_592_000_000L);
    private static final long DEFAULT_RECV_WINDOW = 5000;

    private interface SignedHandler {
        Reply handle(Account account, Map<String, String> params);
    }

    /** What one websocket connection is: its account (null when public) and its channels. */
    private record Session(Account account, Set<String> channels) {
    }

    private final Market market;
    private final Map<String, Account> listenKeys = new ConcurrentHashMap<>();
    private final Map<String, AtomicLong> versions = new ConcurrentHashMap<>();
    /** Per symbol, the ask and bid levels (price to quantity) as they stood at the last change. */
    private final Map<String, List<Map<BigDecimal, BigDecimal>>> lastBooks = new ConcurrentHashMap<>();
    private final Set<WebSocket> connections = ConcurrentHashMap.newKeySet();
    private final SecureRandom random = new SecureRandom();

    public static void register(StandIn standIn) {
        new MEXCStandIn(standIn);
    }

    private MEXCStandIn(StandIn standIn) {
        market = standIn.market(SLUG);
        market.addInstrument("BTCUSDT", "BTC", "USDT", "SPOT");
        market.addInstrument("ETHUSDT", "ETH", "USDT", "SPOT");
        market.addInstrument("MXUSDT", "MX", "USDT", "SPOT");
        market.onOrder(o -> version(o.instrument.symbol()).incrementAndGet());
        market.onOrder(o -> pushPrivate(o.account, ORDERS, o.instrument.symbol(), orderEvent(o)));
        market.onOrder(o -> pushIncrease(o.instrument.symbol()));
        market.onFill(f -> pushPrivate(f.order().account, DEALS, f.order().instrument.symbol(), dealEvent(f)));
        market.onFill(this::pushBalances);

        standIn.rest(SLUG)
                .on("GET", "/depth", req -> guard(() -> depth(req.param("symbol"), intParam(req.param("limit"), 100))))
                .on("GET", "/trades", req -> guard(() -> trades(req.param("symbol"), intParam(req.param("limit"), 500))))
                .on("GET", "/exchangeInfo", req -> Reply.json(exchangeInfo()))
                .on("GET", "/klines", req -> guard(() -> klines(req.params())))
                .on("POST", "/order", signed(this::place))
                .on("DELETE", "/order", signed((a, p) -> ack(market.cancel(a, find(a, p).id))))
                .on("GET", "/order", signed((a, p) -> Reply.json(orderJson(find(a, p)))))
                .on("GET", "/allOrders", signed((a, p) -> Reply.json(orderList(market.orders(a, p.get("symbol"))))))
                .on("GET", "/openOrders", signed((a, p) -> Reply.json(orderList(market.openOrders(a, p.get("symbol"))))))
                .on("POST", "/userDataStream", signed((a, p) -> newListenKey(a)))
                .on("PUT", "/userDataStream", signed(this::keepListenKey));
        standIn.ws(SLUG, new Streams());

        final ScheduledExecutorService pusher = Executors.newSingleThreadScheduledExecutor(r -> {
            final Thread t = new Thread(r, "mexc-stand-in-push");
            t.setDaemon(true);
            return t;
        });
        pusher.scheduleAtFixedRate(this::pushPublic, 1, 1, TimeUnit.SECONDS);
    }

    // ---- REST ----

    private interface Action {
        Reply run();
    }

    private static Reply guard(Action action) {
        try {
            return action.run();
        } catch (Rejected r) {
            return rejected(r);
        }
    }

    private static Reply error(int code, String msg) {
        final Map<String, Object> body = new LinkedHashMap<>();
        body.put("code", code);
        body.put("msg", msg);
        return Reply.json(400, body);
    }

    private static Reply rejected(Rejected r) {
        return switch (r.reason) {
            case UNKNOWN_SYMBOL -> error(10007, r.getMessage());
            case INSUFFICIENT_BALANCE -> error(30004, r.getMessage());
            case UNKNOWN_ORDER -> error(-2011, r.getMessage());
            case INVALID_QTY -> error(30029, r.getMessage());
        };
    }

    /**
     * Checks the key, the signature over the raw text before &signature= and the timestamp, then
     * hands the decoded parameters to the route.
     */
    private Rest.Handler signed(SignedHandler handler) {
        return req -> {
            final Account account = market.account(req.header("X-MEXC-APIKEY"));
            if (account == null) {
                return error(401, "api key not found");
            }
            final String raw = "POST".equals(req.method) || "PUT".equals(req.method) ? req.body : req.rawQuery;
            final int at = raw == null ? -1 : raw.lastIndexOf("&signature=");
            if (at < 0 || !hmac(account.secret, raw.substring(0, at)).equals(raw.substring(at + "&signature=".length()))) {
                return error(401, "signature verification failed");
            }
            final Map<String, String> params = Rest.Request.parse(raw);
            final String timestamp = params.get("timestamp");
            // Any recvWindow is taken as given, with no upper limit, unlike MEXC, which caps it at
            // 60000 ms.
            final long window = params.get("recvWindow") == null ? DEFAULT_RECV_WINDOW : Long.parseLong(params.get("recvWindow"));
            if (timestamp == null || Math.abs(System.currentTimeMillis() - Long.parseLong(timestamp)) > window) {
                return error(401, "timestamp outside of recvWindow");
            }
            return guard(() -> handler.handle(account, params));
        };
    }

    private static String hmac(String secret, String text) {
        return Hmac.hex("HmacSHA256", secret, text);
    }

    private Market.Instrument instrument(String symbol) {
        final Market.Instrument instrument = market.instrument(symbol);
        if (instrument == null) {
            throw new Rejected(Reason.UNKNOWN_SYMBOL, "invalid symbol " + symbol);
        }
        return instrument;
    }

    private Reply depth(String symbol, int limit) {
        instrument(symbol);
        final Map<String, Object> body = new LinkedHashMap<>();
        body.put("lastUpdateId", version(symbol).get());
        body.put("bids", rows(market.levels(symbol, true, limit)));
        body.put("asks", rows(market.levels(symbol, false, limit)));
        body.put("timestamp", System.currentTimeMillis());
        return Reply.json(body);
    }

    private static List<List<String>> rows(List<Market.Level> levels) {
        return levels.stream().map(l -> List.of(num(l.price()), num(l.quantity()))).toList();
    }

    private Reply trades(String symbol, int limit) {
        instrument(symbol);
        final List<Map<String, Object>> rows = new ArrayList<>();
        for (Market.Trade t : market.trades(symbol, limit)) {
            final Map<String, Object> row = new LinkedHashMap<>();
            row.put("id", Long.parseLong(t.id()));
            row.put("price", num(t.price()));
            row.put("qty", num(t.quantity()));
            row.put("quoteQty", num(t.price().multiply(t.quantity())));
            row.put("time", t.time());
            row.put("isBuyerMaker", "SELL".equals(t.takerSide()));
            row.put("isBestMatch", true);
            rows.add(row);
        }
        return Reply.json(rows);
    }

    /**
     * Symbols carry no precision fields and no filters, so the tick, step and minimum sizes MEXC
     * publishes are absent.
     */
    private Map<String, Object> exchangeInfo() {
        final List<Map<String, Object>> symbols = new ArrayList<>();
        for (Market.Instrument i : market.instruments()) {
            final Map<String, Object> s = new LinkedHashMap<>();
            s.put("symbol", i.symbol());
            s.put("baseAsset", i.base());
            s.put("quoteAsset", i.quote());
            s.put("orderTypes", List.of("LIMIT", "MARKET", "LIMIT_MAKER", "IMMEDIATE_OR_CANCEL", "FILL_OR_KILL"));
            s.put("isSpotTradingAllowed", "SPOT".equals(i.assetClass()));
            s.put("permissions", List.of(i.assetClass()));
            symbols.add(s);
        }
        final Map<String, Object> body = new LinkedHashMap<>();
        body.put("timezone", "UTC");
        body.put("serverTime", System.currentTimeMillis());
        body.put("symbols", symbols);
        return body;
    }

    private Reply klines(Map<String, String> p) {
        instrument(p.get("symbol"));
        final Long interval = INTERVALS.get(p.get("interval"));
        if (interval == null) {
            return error(400, "invalid interval " + p.get("interval"));
        }
        final List<List<Object>> rows = new ArrayList<>();
        for (Market.Candle c : market.candles(p.get("symbol"), interval, longParam(p.get("startTime")),
                longParam(p.get("endTime")), intParam(p.get("limit"), 500))) {
            rows.add(List.of(c.startMs(), num(c.open()), num(c.high()), num(c.low()), num(c.close()), num(c.volume())));
        }
        return Reply.json(rows);
    }

    private Reply place(Account account, Map<String, String> p) {
        final String type = String.valueOf(p.get("type"));
        final boolean isMarket = "MARKET".equals(type);
        final BigDecimal price = isMarket ? null : decimal(p.get("price"));
        final BigDecimal quantity = decimal(p.get("quantity"));
        if ((!isMarket && (price == null || price.signum() <= 0)) || quantity == null || quantity.signum() <= 0) {
            return error(400, "price and quantity must be positive");
        }
        final String timeInForce = switch (type) {
            case "LIMIT", "LIMIT_MAKER" -> "GTC";
            case "IMMEDIATE_OR_CANCEL", "MARKET" -> "IOC";
            case "FILL_OR_KILL" -> "FOK";
            default -> null;
        };
        if (timeInForce == null) {
            return error(400, "invalid order type " + type);
        }
        final boolean buy = "BUY".equals(p.get("side"));
        instrument(p.get("symbol"));
        if ("LIMIT_MAKER".equals(type)) {
            final List<Market.Level> best = market.levels(p.get("symbol"), !buy, 1);
            if (!best.isEmpty() && (buy ? best.get(0).price().compareTo(price) <= 0 : best.get(0).price().compareTo(price) >= 0)) {
                return error(30010, "order would immediately match and take");
            }
        }
        return ack(market.place(account, p.get("symbol"), p.get("side"), price, quantity,
                p.get("newClientOrderId"), timeInForce));
    }

    /** The account's order named by orderId or origClientOrderId, on the symbol given. */
    private Order find(Account account, Map<String, String> p) {
        final Order order = p.get("orderId") != null ? market.order(account, p.get("orderId"))
                : market.orderByClientId(account, p.get("origClientOrderId"));
        if (order == null || !order.instrument.symbol().equals(p.get("symbol"))) {
            throw new Rejected(Reason.UNKNOWN_ORDER, "Order does not exist.");
        }
        return order;
    }

    /**
     * Placing and cancelling answer only symbol and orderId, while MEXC's replies also carry
     * price, quantity, type, side and transactTime.
     */
    private static Reply ack(Order order) {
        final Map<String, Object> body = new LinkedHashMap<>();
        body.put("symbol", order.instrument.symbol());
        body.put("orderId", order.id);
        return Reply.json(body);
    }

    /**
     * Order queries leave out price, origQty, type, side and times, which MEXC includes.
     */
    private static Map<String, Object> orderJson(Order o) {
        final Map<String, Object> body = new LinkedHashMap<>();
        body.put("symbol", o.instrument.symbol());
        body.put("orderId", o.id);
        body.put("clientOrderId", o.clientId);
        body.put("executedQty", num(o.filled));
        body.put("cummulativeQuoteQty", num(o.notional));
        body.put("status", o.status.name());
        return body;
    }

    private static List<Map<String, Object>> orderList(List<Order> orders) {
        final List<Map<String, Object>> list = new ArrayList<>(orders.stream().map(MEXCStandIn::orderJson).toList());
        Collections.reverse(list);
        return list;
    }

    /**
     * Keys never expire here, unlike MEXC, which drops a listen key after 60 minutes without a
     * keep-alive.
     */
    private Reply newListenKey(Account account) {
        final byte[] bytes = new byte[24];
        random.nextBytes(bytes);
        final String key = HexFormat.of().formatHex(bytes);
        listenKeys.put(key, account);
        return Reply.json(Map.of("listenKey", key));
    }

    /**
     * The PUT only confirms that the key belongs to the account and extends nothing, because
     * nothing expires.
     */
    private Reply keepListenKey(Account account, Map<String, String> p) {
        final String key = p.get("listenKey");
        if (key == null || listenKeys.get(key) != account) {
            return error(401, "listen key not found");
        }
        return Reply.json(Map.of("listenKey", key));
    }

    // ---- websocket ----

    private final class Streams implements Ws.Handler {
        @Override
        public boolean accept(ClientHandshake handshake) {
            final URI uri = URI.create(handshake.getResourceDescriptor());
            final String key = listenKey(uri);
            return ("/" + SLUG + "/ws").equals(uri.getPath()) && (key == null || listenKeys.containsKey(key));
        }

        @Override
        public void onOpen(WebSocket conn, ClientHandshake handshake) {
            final String key = listenKey(URI.create(handshake.getResourceDescriptor()));
            conn.setAttachment(new Session(key == null ? null : listenKeys.get(key), ConcurrentHashMap.newKeySet()));
            connections.add(conn);
        }

        @Override
        public void onClose(WebSocket conn) {
            connections.remove(conn);
        }

        @Override
        public void onMessage(WebSocket conn, String message) {
            final Session session = conn.getAttachment();
            final JsonNode request = StandIn.readTree(message);
            final String method = request.path("method").asText();
            if ("PING".equals(method)) {
                conn.send(control(0, "PONG"));
                return;
            }
            if (!"SUBSCRIPTION".equals(method) && !"UNSUBSCRIPTION".equals(method)) {
                conn.send(control(1, "unknown method " + method));
                return;
            }
            final List<String> channels = new ArrayList<>();
            request.path("params").forEach(c -> channels.add(c.asText()));
            for (String channel : channels) {
                final boolean isPrivate = ORDERS.equals(channel) || DEALS.equals(channel) || ACCOUNT.equals(channel);
                if (isPrivate ? session.account() == null : publicData(channel) == null) {
                    conn.send(control(1, (isPrivate ? "no listen key for " : "invalid channel ") + channel));
                    return;
                }
            }
            if ("SUBSCRIPTION".equals(method)) {
                session.channels().addAll(channels);
            } else {
                session.channels().removeAll(channels);
            }
            conn.send(control(0, String.join(",", channels)));
            if ("SUBSCRIPTION".equals(method)) {
                channels.forEach(c -> pushPublic(conn, c));
            }
        }
    }

    private static String listenKey(URI uri) {
        return Rest.Request.parse(uri.getRawQuery()).get("listenKey");
    }

    private static String control(int code, String msg) {
        final Map<String, Object> body = new LinkedHashMap<>();
        body.put("code", code);
        body.put("msg", msg);
        return StandIn.toJson(body);
    }

    private static String frame(String channel, String symbol, Object data) {
        final Map<String, Object> frame = new LinkedHashMap<>();
        frame.put("c", channel);
        frame.put("d", data);
        if (symbol != null) {
            frame.put("s", symbol);
        }
        frame.put("t", System.currentTimeMillis());
        return StandIn.toJson(frame);
    }

    private void pushPublic() {
        try {
            for (WebSocket conn : connections) {
                final Session session = conn.getAttachment();
                session.channels().forEach(c -> pushPublic(conn, c));
            }
        } catch (RuntimeException e) {
            System.err.println("mexc stand-in: push failed: " + e);
        }
    }

    private void pushPublic(WebSocket conn, String channel) {
        final Object[] symbolAndData = publicData(channel);
        if (conn.isOpen() && symbolAndData != null && symbolAndData[1] != null) {
            conn.send(frame(channel, (String) symbolAndData[0], symbolAndData[1]));
        }
    }

    /** Symbol and data of a public channel from the current state; null for no such channel. */
    private Object[] publicData(String channel) {
        Matcher m = DEPTH.matcher(channel);
        if (m.matches() && market.instrument(m.group(1)) != null) {
            final int n = Integer.parseInt(m.group(2));
            final Map<String, Object> d = new LinkedHashMap<>();
            d.put("asks", levels(market.levels(m.group(1), false, n)));
            d.put("bids", levels(market.levels(m.group(1), true, n)));
            d.put("e", "spot@public.limit.depth.v3.api");
            d.put("r", String.valueOf(version(m.group(1)).get()));
            return new Object[] {m.group(1), d};
        }
        if (channel.startsWith(INCREASE) && market.instrument(channel.substring(INCREASE.length())) != null) {
            return new Object[] {channel.substring(INCREASE.length()), null}; // pushed on each change, not each second
        }
        m = BOOK_TICKER.matcher(channel);
        if (m.matches() && market.instrument(m.group(1)) != null) {
            final List<Market.Level> ask = market.levels(m.group(1), false, 1);
            final List<Market.Level> bid = market.levels(m.group(1), true, 1);
            final Map<String, Object> d = new LinkedHashMap<>();
            d.put("A", ask.isEmpty() ? null : num(ask.get(0).quantity()));
            d.put("B", bid.isEmpty() ? null : num(bid.get(0).quantity()));
            d.put("a", ask.isEmpty() ? null : num(ask.get(0).price()));
            d.put("b", bid.isEmpty() ? null : num(bid.get(0).price()));
            return new Object[] {m.group(1), d};
        }
        m = MINI_TICKER.matcher(channel);
        if (m.matches() && market.instrument(m.group(1)) != null) {
            return new Object[] {m.group(1), miniTicker(m.group(1))};
        }
        return null;
    }

    private static List<Map<String, String>> levels(List<Market.Level> levels) {
        return levels.stream().map(l -> Map.of("p", num(l.price()), "v", num(l.quantity()))).toList();
    }

    /** Last price, change, high, low and volumes over the last 24 hours of trades; null when none. */
    private Map<String, Object> miniTicker(String symbol) {
        final long now = System.currentTimeMillis();
        final List<Market.Trade> trades = market.trades(symbol, Integer.MAX_VALUE).stream()
                .filter(t -> t.time() >= now - 86_400_000L).toList();
        if (trades.isEmpty()) {
            return null;
        }
        final BigDecimal last = trades.get(0).price();
        final BigDecimal first = trades.get(trades.size() - 1).price();
        final String change = num(last.subtract(first).divide(first, 4, java.math.RoundingMode.HALF_EVEN));
        final Map<String, Object> d = new LinkedHashMap<>();
        d.put("s", symbol);
        d.put("p", num(last));
        d.put("r", change);
        d.put("tr", change);
        d.put("h", num(trades.stream().map(Market.Trade::price).max(BigDecimal::compareTo).orElseThrow()));
        d.put("l", num(trades.stream().map(Market.Trade::price).min(BigDecimal::compareTo).orElseThrow()));
        d.put("v", num(trades.stream().map(Market.Trade::quantity).reduce(BigDecimal.ZERO, BigDecimal::add)));
        d.put("q", num(trades.stream().map(t -> t.price().multiply(t.quantity())).reduce(BigDecimal.ZERO, BigDecimal::add)));
        d.put("t", now);
        return d;
    }

    private void pushPrivate(Account account, String channel, String symbol, Map<String, Object> data) {
        push(channel, symbol, data, session -> session.account() == account);
    }

    /** Sends a frame of the channel to each open connection subscribed to it that the filter accepts. */
    private void push(String channel, String symbol, Map<String, Object> data, Predicate<Session> to) {
        final String frame = frame(channel, symbol, data);
        for (WebSocket conn : connections) {
            final Session session = conn.getAttachment();
            if (conn.isOpen() && to.test(session) && session.channels().contains(channel)) {
                conn.send(frame);
            }
        }
    }

    /** Pushes the levels of a symbol's book that changed since its last change (quantity 0 when gone). */
    private void pushIncrease(String symbol) {
        final List<Map<BigDecimal, BigDecimal>> last = lastBooks.computeIfAbsent(symbol,
                s -> List.of(new LinkedHashMap<>(), new LinkedHashMap<>()));
        final Map<String, Object> d = new LinkedHashMap<>();
        boolean changed = false;
        for (int side = 0; side < 2; side++) {
            final Map<BigDecimal, BigDecimal> before = last.get(side);
            final Map<BigDecimal, BigDecimal> now = new LinkedHashMap<>();
            market.levels(symbol, side == 1, Integer.MAX_VALUE).forEach(l -> now.put(l.price(), l.quantity()));
            final List<Market.Level> changes = new ArrayList<>();
            before.keySet().stream().filter(p -> !now.containsKey(p)).forEach(p -> changes.add(new Market.Level(p, BigDecimal.ZERO)));
            now.forEach((p, q) -> {
                if (before.get(p) == null || before.get(p).compareTo(q) != 0) {
                    changes.add(new Market.Level(p, q));
                }
            });
            before.clear();
            before.putAll(now);
            changed |= !changes.isEmpty();
            d.put(side == 0 ? "asks" : "bids", levels(changes));
        }
        d.put("e", "spot@public.increase.depth.v3.api");
        d.put("r", String.valueOf(version(symbol).get()));
        if (changed) {
            push(INCREASE + symbol, symbol, d, session -> true);
        }
    }

    /** One account frame for each asset a fill moved: the new free balance and the change. */
    private void pushBalances(Market.Fill f) {
        final Order o = f.order();
        final BigDecimal base = o.isBuy() ? f.quantity() : f.quantity().negate();
        pushBalance(o.account, o.instrument.base(), base, f.time());
        pushBalance(o.account, o.instrument.quote(), base.multiply(f.price()).negate(), f.time());
    }

    private void pushBalance(Account account, String asset, BigDecimal change, long time) {
        final Map<String, Object> d = new LinkedHashMap<>();
        d.put("a", asset);
        d.put("c", time);
        d.put("f", num(account.balance(asset)));
        d.put("fd", num(change));
        // Locked balance and its change are always reported as "0" here, whereas MEXC reports the
        // real locked amount.
        d.put("l", "0");
        d.put("ld", "0");
        d.put("o", "DEAL");
        pushPrivate(account, ACCOUNT, null, d);
    }

    private static Map<String, Object> orderEvent(Order o) {
        final Map<String, Object> d = new LinkedHashMap<>();
        d.put("i", o.id);
        d.put("c", o.clientId);
        d.put("p", num(o.price));
        d.put("v", num(o.quantity));
        d.put("S", o.isBuy() ? 1 : 2);
        d.put("s", switch (o.status) {
            case NEW -> 1;
            case FILLED -> 2;
            case PARTIALLY_FILLED -> 3;
            case CANCELED -> 4;
        });
        d.put("cv", num(o.filled));
        d.put("ap", num(o.avgPrice()));
        d.put("O", o.createdMs);
        return d;
    }

    private static Map<String, Object> dealEvent(Market.Fill f) {
        final Map<String, Object> d = new LinkedHashMap<>();
        d.put("S", f.order().isBuy() ? 1 : 2);
        d.put("T", f.time());
        d.put("c", f.order().clientId);
        d.put("i", f.order().id);
        d.put("m", f.maker() ? 1 : 0);
        d.put("p", num(f.price()));
        d.put("t", f.tradeId());
        d.put("v", num(f.quantity()));
        d.put("a", num(f.price().multiply(f.quantity())));
        return d;
    }

    // ---- values ----

    private AtomicLong version(String symbol) {
        return versions.computeIfAbsent(symbol, s -> new AtomicLong());
    }

    private static String num(BigDecimal value) {
        return value == null ? null : value.stripTrailingZeros().toPlainString();
    }

    private static BigDecimal decimal(String text) {
        return text == null ? null : new BigDecimal(text);
    }

    private static int intParam(String text, int otherwise) {
        return text == null ? otherwise : Integer.parseInt(text);
    }

    private static Long longParam(String text) {
        return text == null ? null : Long.valueOf(text);
    }
}
