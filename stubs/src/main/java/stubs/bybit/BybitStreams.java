/*
 * Stand-in for Bybit's v5 websocket server: ws://localhost:8088/bybit/public/{spot|linear|inverse|option}
 * serves "orderbook.<depth>.<symbol>" (a snapshot on subscribe, then a delta after each book change)
 * and "publicTrade.<symbol>"; ws://localhost:8088/bybit/private takes {"op":"auth","args":[key,
 * expires, hex(HMAC-SHA256(secret, "GET/realtime" + expires))]} and then pushes the account's
 * "order", "execution", "position" and "wallet" changes. Both answer {"op":"ping"} with a pong.
 */
package stubs.bybit;

import com.fasterxml.jackson.databind.JsonNode;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;

import stubs.Market;
import stubs.StandIn;
import stubs.Ws;

final class BybitStreams implements Ws.Handler {
    private static final Pattern PATH = Pattern.compile("/bybit/(?:private|public/(spot|linear|inverse|option))/?");
    private static final Pattern BOOK = Pattern.compile("orderbook\\.([1-9][0-9]*)\\.(.+)");
    private static final Set<String> PRIVATE_TOPICS = Set.of("order", "execution", "position", "wallet");

    /** One connection: its category (null on the private path), login, topics and the books last sent. */
    private static final class Conn {
        final String id;
        final String category;
        volatile Market.Account account;
        final Set<String> topics = ConcurrentHashMap.newKeySet();
        final Map<String, List<Map<BigDecimal, BigDecimal>>> books = new ConcurrentHashMap<>();
        long updateId;

        Conn(String id, String category) {
            this.id = id;
            this.category = category;
        }
    }

    private final BybitStandIn venue;
    private final Market market;
    private final Set<WebSocket> connections = ConcurrentHashMap.newKeySet();
    private final AtomicLong ids = new AtomicLong();

    BybitStreams(BybitStandIn venue) {
        this.venue = venue;
        this.market = venue.market;
        market.onOrder(venue::noteTif);
        market.onOrder(this::order);
        market.onFill(this::fill);
        market.onTrade(this::trade);
    }

    boolean subscribed(String topic) {
        return connections.stream().anyMatch(conn -> ((Conn) conn.getAttachment()).topics.contains(topic));
    }

    @Override
    public boolean accept(ClientHandshake handshake) {
        return PATH.matcher(handshake.getResourceDescriptor()).matches();
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        final Matcher m = PATH.matcher(handshake.getResourceDescriptor());
        conn.setAttachment(new Conn(String.valueOf(ids.incrementAndGet()), m.matches() ? m.group(1) : null));
        connections.add(conn);
    }

    @Override
    public void onClose(WebSocket conn) {
        connections.remove(conn);
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        final Conn c = conn.getAttachment();
        final JsonNode frame = StandIn.readTree(message);
        final String op = frame.path("op").asText();
        final List<String> args = new ArrayList<>();
        frame.path("args").forEach(a -> args.add(a.asText()));
        switch (op) {
            case "ping" -> send(conn, ack(c, "pong", true, "pong"));
            case "auth" -> send(conn, auth(c, args));
            case "subscribe" -> {
                final String invalid = args.stream().filter(t -> !valid(c, t)).findFirst().orElse(null);
                send(conn, ack(c, op, invalid == null && !args.isEmpty(), invalid == null ? "" : "invalid topic: " + invalid));
                if (invalid == null) {
                    c.topics.addAll(args);
                    args.stream().filter(t -> t.startsWith("orderbook.")).forEach(t -> book(conn, c, t, true));
                }
            }
            case "unsubscribe" -> {
                args.forEach(c.topics::remove);
                args.forEach(c.books::remove);
                send(conn, ack(c, op, true, ""));
            }
            default -> send(conn, ack(c, op, false, "unknown op"));
        }
    }

    private Map<String, Object> auth(Conn c, List<String> args) {
        final Market.Account account = c.category == null && args.size() == 3 ? market.account(args.get(0)) : null;
        String error = account == null ? "invalid api key" : null;
        try {
            if (error == null && Long.parseLong(args.get(1)) <= System.currentTimeMillis()) {
                error = "request expired";
            } else if (error == null && !BybitStandIn.hmac(account.secret, "GET/realtime" + args.get(1)).equals(args.get(2))) {
                error = "invalid signature";
            }
        } catch (Exception e) {
            error = "bad auth request: " + e.getMessage();
        }
        c.account = error == null ? account : null;
        return ack(c, "auth", error == null, error == null ? "" : error);
    }

    private boolean valid(Conn c, String topic) {
        if (c.category == null) {
            return c.account != null && PRIVATE_TOPICS.contains(topic);
        }
        final Matcher book = BOOK.matcher(topic);
        final String symbol = book.matches() ? book.group(2)
                : topic.startsWith("publicTrade.") ? topic.substring("publicTrade.".length()) : null;
        final Market.Instrument instrument = market.instrument(symbol);
        return instrument != null && instrument.assetClass().equals(c.category);
    }

    private static Map<String, Object> ack(Conn c, String op, boolean success, String message) {
        final Map<String, Object> ack = new LinkedHashMap<>();
        ack.put("success", success);
        ack.put("ret_msg", message);
        ack.put("conn_id", c.id);
        ack.put("op", op);
        return ack;
    }

    private static void send(WebSocket conn, Object frame) {
        if (conn.isOpen()) {
            conn.send(StandIn.toJson(frame));
        }
    }

    // ---- public pushes

    /** Sends the book of a topic: all of it as a snapshot, or the levels changed since the last send as a delta. */
    private void book(WebSocket conn, Conn c, String topic, boolean snapshot) {
        final Matcher m = BOOK.matcher(topic);
        if (!m.matches()) {
            return;
        }
        final String symbol = m.group(2);
        final int depth = Integer.parseInt(m.group(1));
        final List<Map<BigDecimal, BigDecimal>> now = List.of(levels(symbol, true, depth), levels(symbol, false, depth));
        final List<Map<BigDecimal, BigDecimal>> before = c.books.put(topic, now);
        final List<List<List<String>>> sides = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            final List<List<String>> changed = new ArrayList<>();
            final Map<BigDecimal, BigDecimal> old = snapshot || before == null ? Map.of() : before.get(i);
            final Map<BigDecimal, BigDecimal> current = now.get(i);
            current.forEach((px, qty) -> {
                if (snapshot || !qty.equals(old.get(px))) {
                    changed.add(List.of(BybitStandIn.text(px), BybitStandIn.text(qty)));
                }
            });
            old.keySet().stream().filter(px -> !current.containsKey(px))
                    .forEach(px -> changed.add(List.of(BybitStandIn.text(px), "0")));
            sides.add(changed);
        }
        if (!snapshot && sides.get(0).isEmpty() && sides.get(1).isEmpty()) {
            return;
        }
        final Map<String, Object> data = new LinkedHashMap<>();
        data.put("s", symbol);
        data.put("b", sides.get(0));
        data.put("a", sides.get(1));
        synchronized (c) {
            data.put("u", ++c.updateId);
        }
        send(conn, Map.of("topic", topic, "type", snapshot ? "snapshot" : "delta", "ts", System.currentTimeMillis(), "data", data));
    }

    private Map<BigDecimal, BigDecimal> levels(String symbol, boolean bids, int depth) {
        final Map<BigDecimal, BigDecimal> levels = new LinkedHashMap<>();
        market.levels(symbol, bids, depth).forEach(l -> levels.put(l.price(), l.quantity()));
        return levels;
    }

    private void trade(Market.Trade t) {
        final Map<String, Object> item = new LinkedHashMap<>();
        item.put("T", t.time());
        item.put("s", t.symbol());
        item.put("S", BybitStandIn.side(t.takerSide()));
        item.put("v", BybitStandIn.text(t.quantity()));
        item.put("p", BybitStandIn.text(t.price()));
        item.put("i", t.id());
        final String topic = "publicTrade." + t.symbol();
        for (WebSocket conn : connections) {
            final Conn c = conn.getAttachment();
            if (c.topics.contains(topic)) {
                send(conn, Map.of("topic", topic, "type", "snapshot", "ts", t.time(), "data", List.of(item)));
            }
        }
    }

    // ---- private pushes and book changes

    private void order(Market.Order o) {
        for (WebSocket conn : connections) {
            final Conn c = conn.getAttachment();
            for (String topic : c.topics) {
                if (topic.startsWith("orderbook.") && topic.endsWith("." + o.instrument.symbol())) {
                    book(conn, c, topic, false);
                }
            }
        }
        push(o.account, "order", venue.order(o));
    }

    private void fill(Market.Fill f) {
        final Market.Order o = f.order();
        final Map<String, Object> exec = new LinkedHashMap<>();
        exec.put("category", o.instrument.assetClass());
        exec.put("symbol", o.instrument.symbol());
        exec.put("orderId", o.id);
        exec.put("orderLinkId", o.clientId == null ? "" : o.clientId);
        exec.put("side", BybitStandIn.side(o.side));
        if (o.price != null) {
            exec.put("orderPrice", BybitStandIn.text(o.price));
        }
        exec.put("orderQty", BybitStandIn.text(o.quantity));
        exec.put("leavesQty", BybitStandIn.text(o.remaining()));
        exec.put("orderType", o.price == null ? "MARKET" : "LIMIT");
        exec.put("execId", f.tradeId());
        exec.put("execPrice", BybitStandIn.text(f.price()));
        exec.put("execQty", BybitStandIn.text(f.quantity()));
        exec.put("execValue", BybitStandIn.text(f.price().multiply(f.quantity())));
        exec.put("execType", "Trade");
        exec.put("execTime", f.time());
        exec.put("maker", f.maker());
        push(o.account, "execution", exec);
        if (!o.instrument.assetClass().equals("spot")) {
            BigDecimal size = BigDecimal.ZERO;
            for (Market.Fill each : market.fills(o.account, o.instrument.symbol())) {
                size = each.order().isBuy() ? size.add(each.quantity()) : size.subtract(each.quantity());
            }
            final Map<String, Object> position = new LinkedHashMap<>();
            position.put("category", o.instrument.assetClass());
            position.put("symbol", o.instrument.symbol());
            position.put("side", size.signum() == 0 ? "" : size.signum() > 0 ? "Buy" : "Sell");
            position.put("size", BybitStandIn.text(size.abs()));
            position.put("updatedTime", f.time());
            push(o.account, "position", position);
        }
        push(o.account, "wallet", venue.wallet(o.account, List.of(o.instrument.base(), o.instrument.quote())));
    }

    private void push(Market.Account account, String topic, Object item) {
        for (WebSocket conn : connections) {
            final Conn c = conn.getAttachment();
            if (c.account == account && c.topics.contains(topic)) {
                send(conn, Map.of("id", c.id + "-" + ids.incrementAndGet(), "topic", topic,
                        "creationTime", System.currentTimeMillis(), "data", List.of(item)));
            }
        }
    }
}
