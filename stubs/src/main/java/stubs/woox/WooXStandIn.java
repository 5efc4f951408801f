/*
 * Stand-in for the WooX server, which can't be reached here: the REST routes and the two
 * websocket streams this client uses, under http://localhost:8087/woox and
 * ws://localhost:8088/woox. Private REST calls are checked against the account's secret (v1:
 * HMAC-SHA256 over "<query or form body>|<x-api-timestamp>", v3: over
 * "<timestamp><method><path><query>"); errors come back as {"success":false,"code","message"}.
 * Each account has one application id, which the stream paths carry. The private stream checks
 * the auth frame on every open; the public stream serves "<symbol>@orderbook" topics with the
 * book of the venue's Market and "<symbol>@bbo" topics with its best bid and offer.
 */
package stubs.woox;

import com.fasterxml.jackson.databind.JsonNode;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;


import org.java_websocket.WebSocket;
import org.java_websocket.framing.CloseFrame;
import org.java_websocket.handshake.ClientHandshake;

import stubs.Hmac;
import stubs.Market;
import stubs.Rest;
import stubs.Rest.Reply;
import stubs.Rest.Request;
import stubs.StandIn;
import stubs.Ws;

/**
 * Registers the simulated WooX venue on a shared StandIn: it seeds three instruments into the
 * venue's Market, binds REST handlers to it, and installs one websocket handler for both stream
 * kinds. Each REST handler runs inside handle, so a thrown Failed or Market.Rejected becomes a 400
 * error body instead of escaping. A connection is accepted only when its path carries the
 * application id of a known account, and onOpen then attaches a Conn that later frames read. Every
 * order change reported by Market.onOrder pushes fresh book and bbo snapshots to connections
 * subscribed to that symbol, while LOGINS counts passed private auths per key across all
 * connections.
 */
public final class WooXStandIn {
    public static final String SLUG = "woox";
    private static final Pattern STREAM_PATH = Pattern.compile("/woox/(ws|v2/ws/private)/stream/([^/?]+)");
    private static final String BOOK_TOPIC = "@orderbook";
    private static final String BBO_TOPIC = "@bbo";
    private static final Map<String, Integer> LOGINS = new ConcurrentHashMap<>();

    /** An error reply in the client's shape. */
    private static final class Failed extends RuntimeException {
        final int code;

        Failed(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** Per-connection state of a stream. */
    private static final class Conn {
        final boolean isPrivate;
        final String applicationId;
        final Set<String> topics = ConcurrentHashMap.newKeySet();
        boolean authenticated;

        Conn(boolean isPrivate, String applicationId) {
            this.isPrivate = isPrivate;
            this.applicationId = applicationId;
        }
    }

    private WooXStandIn() {
    }

    /** The account's application id, derived from its API key. */
    public static String applicationId(Market.Account account) {
        return UUID.nameUUIDFromBytes(account.apiKey.getBytes(StandardCharsets.UTF_8)).toString();
    }

    /** How many private-stream auth frames of this key passed the check. */
    public static int logins(String apiKey) {
        return LOGINS.getOrDefault(apiKey, 0);
    }

    public static void register(StandIn standIn) {
        final Market market = standIn.market(SLUG);
        market.addInstrument("SPOT_BTC_USDT", "BTC", "USDT", "SPOT");
        market.addInstrument("SPOT_ETH_USDT", "ETH", "USDT", "SPOT");
        market.addInstrument("PERP_BTC_USDT", "BTC", "USDT", "PERP");
        final Rest rest = standIn.rest(SLUG);

        // Each row carries only the symbol, unlike WooX, whose instrument info also lists fields
        // such as tick sizes and minimum quantities.
        rest.on("GET", "/v1/public/info", req -> ok(Map.of("rows", market.instruments().stream()
                .map(i -> Map.of("symbol", i.symbol())).collect(Collectors.toList()))));

        rest.on("GET", "/v1/public/market_trades", req -> handle(() -> {
            final Market.Instrument instrument = instrument(market, req.param("symbol"));
            final int limit = req.param("limit") == null ? 100 : Integer.parseInt(req.param("limit"));
            return ok(Map.of("rows", market.trades(instrument.symbol(), limit).stream().map(t -> Map.of(
                    "symbol", t.symbol(), "side", t.takerSide(), "price", t.price().doubleValue(),
                    "quantity", t.quantity().doubleValue())).collect(Collectors.toList())));
        }));

        rest.on("POST", "/v1/order", req -> handle(() -> {
            final Market.Account account = v1(market, req);
            final Map<String, String> form = req.form();
            final String type = String.valueOf(form.get("order_type"));
            final Market.Instrument instrument = instrument(market, form.get("symbol"));
            final BigDecimal quantity = decimal(form.get("order_quantity"));
            final BigDecimal price = decimal(form.get("order_price"));
            if (quantity == null || quantity.signum() <= 0) {
                throw new Failed(-1104, "order_quantity must be positive");
            }
            if (!"MARKET".equals(type) && (price == null || price.signum() <= 0)) {
                throw new Failed(-1102, "order_price must be positive");
            }
            final String timeInForce = switch (type) {
                case "LIMIT" -> "GTC";
                case "IOC", "FOK" -> type;
                case "MARKET" -> null;
                // POST_ONLY, ASK and BID order types, which WooX accepts, are rejected here with
                // code -1000.
                default -> throw new Failed(-1000, "order_type " + type + " is not served by the stand-in");
            };
            final Market.Order order = market.place(account, instrument.symbol(), form.get("side"),
                    "MARKET".equals(type) ? null : price, quantity, form.get("client_order_id"), timeInForce);
            final Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("timestamp", String.valueOf(order.createdMs));
            reply.put("order_id", Long.parseLong(order.id));
            reply.put("client_order_id", order.clientId == null ? null : Long.parseLong(order.clientId));
            reply.put("order_type", type);
            reply.put("order_price", price == null ? null : price.doubleValue());
            reply.put("order_quantity", quantity.doubleValue());
            reply.put("order_amount", decimal(form.get("order_amount")));
            reply.put("reduce_only", Boolean.parseBoolean(form.get("reduce_only")));
            return ok(reply);
        }));

        rest.on("DELETE", "/v1/order", req -> handle(() -> {
            market.cancel(v1(market, req), req.form().get("order_id"));
            return ok(Map.of());
        }));
        rest.on("DELETE", "/v1/client/order", req -> handle(() -> {
            market.cancelByClientId(v1(market, req), req.form().get("client_order_id"));
            return ok(Map.of());
        }));

        rest.on("GET", "/v1/orders", req -> handle(() -> {
            final Market.Account account = v1(market, req);
            final String status = req.param("status");
            final List<Map<String, Object>> rows = market.orders(account, null).stream()
                    .filter(o -> req.param("order_id") == null || req.param("order_id").equals(o.id))
                    .filter(o -> req.param("client_order_id") == null || req.param("client_order_id").equals(o.clientId))
                    .filter(o -> status == null || ("INCOMPLETE".equals(status) ? o.isOpen()
                            : "COMPLETED".equals(status) ? !o.isOpen() : status.equals(status(o))))
                    .map(WooXStandIn::row).collect(Collectors.toList());
            return ok(Map.of("meta", Map.of("total", rows.size(), "records_per_page", Math.max(rows.size(), 1),
                    "current_page", 1), "rows", rows));
        }));
        rest.on("GET", "/v1/(client/)?order/([^/]+)", req -> handle(() -> {
            final Market.Account account = v1(market, req);
            final Market.Order order = req.group(1) == null ? market.order(account, req.group(2))
                    : market.orderByClientId(account, req.group(2));
            if (order == null) {
                throw new Failed(-1005, "unknown order " + req.group(2));
            }
            return ok(row(order));
        }));

        rest.on("GET", "/v3/balances", req -> handle(() -> {
            final Market.Account account = account(market, req);
            verify(account, req.header("x-api-timestamp") + req.method + req.path + text(req), req);
            // The reply holds only the application id, unlike WooX, whose balances endpoint
            // returns the account's holdings.
            return ok(Map.of("data", Map.of("applicationId", applicationId(account))));
        }));

        standIn.ws(SLUG, new Ws.Handler() {
            @Override
            public boolean accept(ClientHandshake handshake) {
                final Matcher m = STREAM_PATH.matcher(handshake.getResourceDescriptor());
                return m.matches() && market.accounts().stream().anyMatch(a -> applicationId(a).equals(m.group(2)));
            }

            @Override
            public void onOpen(WebSocket conn, ClientHandshake handshake) {
                final Matcher m = STREAM_PATH.matcher(handshake.getResourceDescriptor());
                m.matches();
                conn.setAttachment(new Conn(m.group(1).startsWith("v2"), m.group(2)));
            }

            @Override
            public void onMessage(WebSocket conn, String message) {
                final Conn state = conn.getAttachment();
                final JsonNode frame = StandIn.readTree(message);
                final String event = frame.path("event").asText();
                if (state.isPrivate) {
                    if (!state.authenticated) {
                        final String reason = authenticate(market, state, event, frame.path("params"));
                        if (reason != null) {
                            conn.close(CloseFrame.POLICY_VALIDATION, reason);
                            return;
                        }
                        state.authenticated = true;
                        LOGINS.merge(frame.path("params").path("apikey").asText(), 1, Integer::sum);
                    }
                    // No frame is ever sent back on the private stream: a passed auth gets no
                    // success reply and later frames such as subscriptions are dropped unanswered,
                    // unlike WooX, which acknowledges both.
                    return;
                }
                if ("subscribe".equals(event)) {
                    final String topic = frame.path("topic").asText();
                    final String symbol = topic.endsWith(BOOK_TOPIC) || topic.endsWith(BBO_TOPIC)
                            ? topic.substring(0, topic.lastIndexOf('@')) : null;
                    final boolean known = market.instrument(symbol) != null;
                    final Map<String, Object> ack = new LinkedHashMap<>();
                    ack.put("event", event);
                    ack.put("success", known);
                    ack.put("topic", topic);
                    conn.send(StandIn.toJson(ack));
                    if (known) {
                        state.topics.add(topic);
                        conn.send(topic.endsWith(BBO_TOPIC) ? bbo(market, symbol) : book(market, symbol));
                    }
                }
            }
        });
        market.onOrder(o -> {
            final String topic = o.instrument.symbol() + BOOK_TOPIC;
            standIn.ws.broadcast(SLUG, c -> c.getAttachment() instanceof Conn s && s.topics.contains(topic),
                    book(market, o.instrument.symbol()));
            final String bbo = o.instrument.symbol() + BBO_TOPIC;
            standIn.ws.broadcast(SLUG, c -> c.getAttachment() instanceof Conn s && s.topics.contains(bbo),
                    bbo(market, o.instrument.symbol()));
        });
    }

    /** Null when the auth frame is good, else the reason to close. */
    private static String authenticate(Market market, Conn state, String event, JsonNode params) {
        final Market.Account account = market.account(params.path("apikey").asText(null));
        if (!"auth".equals(event) || account == null) {
            return "the first frame must be an auth frame with a known apikey";
        }
        if (!applicationId(account).equals(state.applicationId)) {
            return "the apikey does not belong to application " + state.applicationId;
        }
        if (!hmac(account.secret, "|" + params.path("timestamp").asText()).equals(params.path("sign").asText())) {
            return "invalid sign";
        }
        return null;
    }

    private static String book(Market market, String symbol) {
        final Map<String, Object> data = new LinkedHashMap<>();
        data.put("symbol", symbol);
        data.put("asks", levels(market.levels(symbol, false, 100)));
        data.put("bids", levels(market.levels(symbol, true, 100)));
        return StandIn.toJson(Map.of("topic", symbol + BOOK_TOPIC, "ts", System.currentTimeMillis(), "data", data));
    }

    private static String bbo(Market market, String symbol) {
        final List<Market.Level> asks = market.levels(symbol, false, 1);
        final List<Market.Level> bids = market.levels(symbol, true, 1);
        final Map<String, Object> data = new LinkedHashMap<>();
        data.put("symbol", symbol);
        data.put("ask", asks.isEmpty() ? null : asks.get(0).price().doubleValue());
        data.put("askSize", asks.isEmpty() ? null : asks.get(0).quantity().doubleValue());
        data.put("bid", bids.isEmpty() ? null : bids.get(0).price().doubleValue());
        data.put("bidSize", bids.isEmpty() ? null : bids.get(0).quantity().doubleValue());
        return StandIn.toJson(Map.of("topic", symbol + BBO_TOPIC, "ts", System.currentTimeMillis(), "data", data));
    }

    private static List<List<Double>> levels(List<Market.Level> levels) {
        final List<List<Double>> result = new ArrayList<>();
        levels.forEach(l -> result.add(List.of(l.price().doubleValue(), l.quantity().doubleValue())));
        return result;
    }

    private static Map<String, Object> row(Market.Order o) {
        final Map<String, Object> row = new LinkedHashMap<>();
        row.put("symbol", o.instrument.symbol());
        row.put("status", status(o));
        row.put("order_id", Long.parseLong(o.id));
        row.put("client_order_id", o.clientId);
        // Always false whatever the order was placed with, unlike WooX, which reports the order's
        // own reduce-only flag.
        row.put("reduce_only", false);
        row.put("visible", o.quantity.doubleValue());
        row.put("executed", o.filled.doubleValue());
        row.put("created_time", String.valueOf(o.createdMs));
        row.put("updated_time", String.valueOf(o.updatedMs));
        row.put("average_executed_price", o.avgPrice() == null ? null : o.avgPrice().doubleValue());
        return row;
    }

    private static String status(Market.Order o) {
        return switch (o.status) {
            case NEW -> "NEW";
            case PARTIALLY_FILLED -> "PARTIAL_FILLED";
            case FILLED -> "FILLED";
            case CANCELED -> "CANCELLED";
        };
    }

    private interface Route {
        Reply answer();
    }

    /** Runs a route and turns its failures into the client's error shape. */
    private static Reply handle(Route route) {
        try {
            return route.answer();
        } catch (Failed e) {
            return error(e.code, e.getMessage());
        } catch (Market.Rejected e) {
            return error(switch (e.reason) {
                case INSUFFICIENT_BALANCE -> -1008;
                case UNKNOWN_ORDER -> -1005;
                case INVALID_QTY -> -1104;
                case UNKNOWN_SYMBOL -> -1000;
            }, e.getMessage());
        }
    }

    private static Reply ok(Map<String, ?> fields) {
        final Map<String, Object> body = new LinkedHashMap<>();
        body.put("success", true);
        body.putAll(fields);
        return Reply.json(body);
    }

    private static Reply error(int code, String message) {
        final Map<String, Object> body = new LinkedHashMap<>();
        body.put("success", false);
        body.put("code", code);
        body.put("message", message);
        return Reply.json(400, body);
    }

    private static Market.Instrument instrument(Market market, String symbol) {
        final Market.Instrument instrument = market.instrument(symbol);
        if (instrument == null) {
            throw new Failed(-1000, "unknown symbol " + symbol);
        }
        return instrument;
    }

    private static BigDecimal decimal(String text) {
        return text == null ? null : new BigDecimal(text);
    }

    /** The signed text of a request: its query for GET, its body otherwise. */
    private static String text(Request req) {
        final String text = "GET".equals(req.method) ? req.rawQuery : req.body;
        return text == null ? "" : text;
    }

    private static Market.Account v1(Market market, Request req) {
        final Market.Account account = account(market, req);
        verify(account, text(req) + "|" + req.header("x-api-timestamp"), req);
        return account;
    }

    private static Market.Account account(Market market, Request req) {
        final Market.Account account = market.account(req.header("x-api-key"));
        if (account == null || req.header("x-api-timestamp") == null) {
            throw new Failed(-1000, "unknown x-api-key or no x-api-timestamp");
        }
        return account;
    }

    private static void verify(Market.Account account, String text, Request req) {
        if (!hmac(account.secret, text).equals(req.header("x-api-signature"))) {
            throw new Failed(-1000, "invalid x-api-signature");
        }
    }

    private static String hmac(String secret, String text) {
        return Hmac.hex("HmacSHA256", secret, text);
    }
}
