/*
 * Stand-in for the Bullish server: its websockets under ws://localhost:8088/bullish, as this
 * client opens them. /trading-api/v1/market-data/orderbook (public) and /trading-api/v1/market-data
 * (handshake cookie JWT_COOKIE=<token>) serve the topics l1Orderbook and l2Orderbook of a symbol;
 * /trading-api/v1/market-data/trades/<symbol> pushes the symbol's public trades unasked;
 * /trading-api/v1/private-data?tradingAccountId=<the token's account> (cookie) serves orders,
 * trades, assetAccounts and derivativesPositions of that account. Each subscription gets a
 * snapshot, then an update per change, and the current snapshot again every 30 s;
 * keepalivePing is answered with "Keep alive pong".
 */
package stubs.bullish;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;

import stubs.Market;
import stubs.Market.Account;
import stubs.Rest;
import stubs.StandIn;
import stubs.Ws;

import static stubs.bullish.BullishStandIn.SLUG;
import static stubs.bullish.BullishStandIn.plain;
import static stubs.bullish.BullishStandIn.row;

final class BullishStreams implements Ws.Handler {
    private static final String BOOK_PATH = "/trading-api/v1/market-data/orderbook";
    private static final String MARKET_DATA_PATH = "/trading-api/v1/market-data";
    private static final String TRADES_PATH = "/trading-api/v1/market-data/trades/";
    private static final String PRIVATE_PATH = "/trading-api/v1/private-data";
    private static final Set<String> BOOK_TOPICS = Set.of("l1Orderbook", "l2Orderbook");
    private static final Set<String> PRIVATE_TOPICS = Set.of("orders", "trades", "assetAccounts", "derivativesPositions");

    /** One connection: its kind (book, trades, private), the trades path's symbol, the cookie's account, its topics. */
    private record Conn(String kind, String symbol, Account account, Set<String> topics) {
    }

    /** The book last published for a symbol (price to quantity, best first) and its sequence number. */
    private record Book(Map<String, String> bids, Map<String, String> asks, long seq) {
    }

    private final BullishStandIn venue;
    private final Market market;
    private final Ws ws;
    private final Map<String, Book> books = new HashMap<>();
    private final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor(r -> {
        final Thread t = new Thread(r, "bullish-stand-in");
        t.setDaemon(true);
        return t;
    });

    BullishStreams(BullishStandIn venue, Ws ws) {
        this.venue = venue;
        this.market = venue.market;
        this.ws = ws;
        market.onOrder(o -> {
            push(o.account, "orders", "V1TAOrder", BullishStandIn.orderRow(o));
            push(o.account, "assetAccounts", "V1TAAssetAccount", venue.balanceRow(o.account, o.instrument.base()));
            push(o.account, "assetAccounts", "V1TAAssetAccount", venue.balanceRow(o.account, o.instrument.quote()));
            // published once the matching that raised this event is over
            scheduler.execute(() -> publishBook(o.instrument.symbol()));
        });
        market.onFill(f -> {
            final Account account = f.order().account;
            push(account, "trades", "V1TATrade", BullishStandIn.fillRow(f));
            if ("PERP".equals(f.order().instrument.assetClass())) {
                push(account, "derivativesPositions", "V1TAPerpetualPosition",
                        venue.positionRow(account, f.order().instrument.symbol()));
            }
        });
        market.onTrade(t -> ws.broadcast(SLUG, c -> c.getAttachment() instanceof Conn conn && "trades".equals(conn.kind)
                && t.symbol().equals(conn.symbol), frame("update", "V1TATrade", BullishStandIn.tradeRow(t))));
        scheduler.scheduleAtFixedRate(this::resend, 30, 30, TimeUnit.SECONDS);
    }

    // ---- connections

    @Override
    public boolean accept(ClientHandshake handshake) {
        return parse(handshake) != null;
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        final Conn c = parse(handshake);
        conn.setAttachment(c);
        if ("trades".equals(c.kind)) {
            conn.send(tradesSnapshot(c.symbol));
        }
    }

    private Conn parse(ClientHandshake handshake) {
        final String resource = handshake.getResourceDescriptor().substring(SLUG.length() + 1);
        final int q = resource.indexOf('?');
        final String path = q < 0 ? resource : resource.substring(0, q);
        if (path.equals(BOOK_PATH)) {
            return new Conn("book", null, null, ConcurrentHashMap.newKeySet());
        }
        if (path.startsWith(TRADES_PATH) && market.instrument(path.substring(TRADES_PATH.length())) != null) {
            return new Conn("trades", path.substring(TRADES_PATH.length()), null, ConcurrentHashMap.newKeySet());
        }
        final Account account = venue.token(cookie(handshake.getFieldValue("Cookie")));
        if (account != null && path.equals(MARKET_DATA_PATH)) {
            return new Conn("book", null, account, ConcurrentHashMap.newKeySet());
        }
        final String tradingAccount = Rest.Request.parse(q < 0 ? null : resource.substring(q + 1)).get("tradingAccountId");
        if (account != null && path.equals(PRIVATE_PATH) && account.name.equals(tradingAccount)) {
            return new Conn("private", null, account, ConcurrentHashMap.newKeySet());
        }
        return null;
    }

    private static String cookie(String header) {
        for (String part : header == null ? new String[0] : header.split(";")) {
            if (part.trim().startsWith("JWT_COOKIE=")) {
                return part.trim().substring("JWT_COOKIE=".length());
            }
        }
        return null;
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        final JsonNode m = StandIn.readTree(message);
        final String id = m.path("id").asText(null);
        final String method = m.path("method").asText("");
        final Conn c = conn.getAttachment();
        if ("keepalivePing".equals(method)) {
            conn.send(StandIn.toJson(row("jsonrpc", "2.0", "id", id, "result", row("message", "Keep alive pong"))));
            return;
        }
        final String topic = m.path("params").path("topic").asText(null);
        final String symbol = m.path("params").path("symbol").asText(null);
        final boolean known = "book".equals(c.kind) ? BOOK_TOPICS.contains(topic) && market.instrument(symbol) != null
                : "private".equals(c.kind) && PRIVATE_TOPICS.contains(topic);
        if (!known || !"subscribe".equals(method) && !"unsubscribe".equals(method)) {
            conn.send(StandIn.toJson(row("jsonrpc", "2.0", "id", id,
                    "error", row("code", "400", "message", "unknown method, topic or symbol: " + message))));
            return;
        }
        final String key = "book".equals(c.kind) ? topic + ":" + symbol : topic;
        if ("unsubscribe".equals(method)) {
            c.topics.remove(key);
            conn.send(StandIn.toJson(row("jsonrpc", "2.0", "id", id, "result", row("message", "unsubscribed"))));
            return;
        }
        conn.send(StandIn.toJson(row("jsonrpc", "2.0", "id", id, "result", row("message", "subscribed"))));
        synchronized (this) {
            if ("book".equals(c.kind)) {
                publishBook(symbol);
            }
            c.topics.add(key);
            conn.send(snapshot(c, key));
        }
    }

    /** Sends every subscription its current snapshot again, so that a quiet feed still gets data. */
    private synchronized void resend() {
        for (WebSocket conn : ws.getConnections()) {
            try {
                if (conn.isOpen() && conn.getAttachment() instanceof Conn c) {
                    if ("trades".equals(c.kind)) {
                        conn.send(tradesSnapshot(c.symbol));
                    }
                    c.topics.forEach(key -> conn.send(snapshot(c, key)));
                }
            } catch (RuntimeException e) {
                // a connection closing meanwhile; the others still get theirs, and so do later runs
            }
        }
    }

    // ---- frames

    private static String frame(String type, String dataType, Object data) {
        return StandIn.toJson(row("type", type, "dataType", dataType, "data", data));
    }

    private String tradesSnapshot(String symbol) {
        return frame("snapshot", "V1TATrade", market.trades(symbol, 100).stream().map(BullishStandIn::tradeRow).toList());
    }

    private String snapshot(Conn c, String key) {
        final String[] parts = key.split(":", 2);
        final Account a = c.account;
        switch (parts[0]) {
            case "l1Orderbook":
                return frame("snapshot", "V1TALevel1", level1(parts[1], books.get(parts[1])));
            case "l2Orderbook":
                final Book book = books.get(parts[1]);
                return frame("snapshot", "V1TALevel2", level2(parts[1], flat(book.bids), flat(book.asks), book.seq));
            case "orders":
                return frame("snapshot", "V1TAOrder", market.openOrders(a, null).stream().map(BullishStandIn::orderRow).toList());
            case "trades":
                return frame("snapshot", "V1TATrade", market.fills(a, null).stream().map(BullishStandIn::fillRow).toList());
            case "assetAccounts":
                return frame("snapshot", "V1TAAssetAccount", venue.balances(a));
            default:
                return frame("snapshot", "V1TAPerpetualPosition", market.instruments().stream()
                        .filter(i -> "PERP".equals(i.assetClass()) && !market.fills(a, i.symbol()).isEmpty())
                        .map(i -> venue.positionRow(a, i.symbol())).toList());
        }
    }

    private void push(Account account, String topic, String dataType, Map<String, Object> row) {
        final String frame = frame("update", dataType, row);
        ws.broadcast(SLUG, c -> c.getAttachment() instanceof Conn conn && "private".equals(conn.kind)
                && conn.account == account && conn.topics.contains(topic), frame);
    }

    /**
     * Compares the symbol's book with the one last published; when it changed, sends the changed
     * levels (quantity 0 for a removed one) to l2Orderbook subscribers and, when the best bid or
     * ask changed, the new top to l1Orderbook subscribers.
     */
    private synchronized void publishBook(String symbol) {
        final Book last = books.getOrDefault(symbol, new Book(Map.of(), Map.of(), 0));
        final Map<String, String> bids = levels(symbol, true);
        final Map<String, String> asks = levels(symbol, false);
        if (bids.equals(last.bids) && asks.equals(last.asks) && books.containsKey(symbol)) {
            return;
        }
        final Book now = new Book(bids, asks, last.seq + 1);
        books.put(symbol, now);
        final String l2 = frame("update", "V1TALevel2", level2(symbol, changes(last.bids, bids), changes(last.asks, asks), now.seq));
        ws.broadcast(SLUG, c -> c.getAttachment() instanceof Conn conn && conn.topics.contains("l2Orderbook:" + symbol), l2);
        if (!top(bids).equals(top(last.bids)) || !top(asks).equals(top(last.asks))) {
            final String l1 = frame("snapshot", "V1TALevel1", level1(symbol, now));
            ws.broadcast(SLUG, c -> c.getAttachment() instanceof Conn conn && conn.topics.contains("l1Orderbook:" + symbol), l1);
        }
    }

    private Map<String, String> levels(String symbol, boolean bids) {
        final Map<String, String> levels = new LinkedHashMap<>();
        market.levels(symbol, bids, Integer.MAX_VALUE).forEach(l -> levels.put(plain(l.price()), plain(l.quantity())));
        return levels;
    }

    private static Map<String, Object> level1(String symbol, Book book) {
        return row("sequenceNumber", book.seq, "symbol", symbol, "timestamp", System.currentTimeMillis(),
                "bid", top(book.bids), "ask", top(book.asks));
    }

    private static Map<String, Object> level2(String symbol, List<String> bids, List<String> asks, long seq) {
        final long now = System.currentTimeMillis();
        return row("symbol", symbol, "bids", bids, "asks", asks, "sequenceNumberRange", List.of(seq, seq),
                "datetime", BullishStandIn.datetime(now), "timestamp", now);
    }

    private static List<String> top(Map<String, String> side) {
        return side.entrySet().stream().limit(1).flatMap(e -> List.of(e.getKey(), e.getValue()).stream()).toList();
    }

    private static List<String> flat(Map<String, String> side) {
        return changes(Map.of(), side);
    }

    /** Flat price, quantity pairs of the levels that differ from before; removed levels get quantity 0. */
    private static List<String> changes(Map<String, String> before, Map<String, String> now) {
        final List<String> flat = new ArrayList<>();
        now.forEach((price, quantity) -> {
            if (!quantity.equals(before.get(price))) {
                flat.add(price);
                flat.add(quantity);
            }
        });
        before.keySet().stream().filter(price -> !now.containsKey(price)).forEach(price -> {
            flat.add(price);
            flat.add("0");
        });
        return flat;
    }
}
