/*
 * Stand-in for the Binance stream servers: market data on
 * ws://localhost:8088/binance/{fstream,dstream,stream}/ws (fapi, dapi and spot books) and user
 * data on .../{fstream,dstream}/ws/{listenKey} (only keys issued on that prefix). A market-data
 * connection SUBSCRIBEs or UNSUBSCRIBEs "<symbol>@depth" and "<symbol>@bookTicker" (any case)
 * and gets no reply: a depthUpdate with the changed levels on each change of the book (its "u" is
 * the book's counter, also REST's lastUpdateId), a bookTicker on subscribe and on each change of
 * the best levels. A user-data connection gets listenKeyExpired once its key lapses.
 */
package stubs.binance;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.fasterxml.jackson.databind.JsonNode;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;

import stubs.Market;
import stubs.StandIn;
import stubs.Ws;

final class BinanceStreams implements Ws.Handler {
    private static final Pattern PATH = Pattern.compile("/binance/(fstream|dstream|stream)/ws(?:/([^/?]+))?");
    private static final Map<String, String> PREFIXES = Map.of("fstream", "fapi/v1", "dstream", "dapi/v1", "stream", "api/v3");

    /** The levels last published for a symbol and its update counter. */
    static final class Book {
        long counter;
        Map<BigDecimal, BigDecimal> bids = Map.of();
        Map<BigDecimal, BigDecimal> asks = Map.of();
    }

    private record Conn(String prefix, String listenKey, Set<String> streams) {
    }

    private final StandIn standIn;
    private final Market market;
    private final Map<String, Book> books = new HashMap<>();
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
        final Thread thread = new Thread(r, "binance-stand-in");
        thread.setDaemon(true);
        return thread;
    });

    BinanceStreams(StandIn standIn, Market market) {
        this.standIn = standIn;
        this.market = market;
        standIn.ws(BinanceStandIn.SLUG, this);
        // Published once the change is complete: the task waits for the Market's lock.
        market.onOrder(o -> timer.execute(() -> refresh(o.instrument.symbol())));
        timer.scheduleWithFixedDelay(this::expire, 100, 100, TimeUnit.MILLISECONDS);
    }

    @Override
    public boolean accept(ClientHandshake handshake) {
        final Matcher m = PATH.matcher(handshake.getResourceDescriptor());
        if (!m.matches()) {
            return false;
        }
        final BinanceStandIn.ListenKey key = m.group(2) == null ? null : BinanceStandIn.BY_KEY.get(m.group(2));
        return m.group(2) == null || key != null && key.prefix.equals(PREFIXES.get(m.group(1)));
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        final Matcher m = PATH.matcher(handshake.getResourceDescriptor());
        m.matches();
        conn.setAttachment(new Conn(PREFIXES.get(m.group(1)), m.group(2), ConcurrentHashMap.newKeySet()));
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        final Conn c = conn.getAttachment();
        final JsonNode request = StandIn.readTree(message);
        if (c.listenKey() != null) {
            return;
        }
        final boolean subscribe = "SUBSCRIBE".equals(request.path("method").asText());
        // Binance answers each SUBSCRIBE or UNSUBSCRIBE with a null result and the request's id;
        // this stub sends nothing back.
        for (JsonNode param : request.path("params")) {
            final String stream = param.asText().toLowerCase();
            if (!subscribe) {
                c.streams().remove(stream);
            } else if (c.streams().add(stream) && stream.endsWith("@bookticker")) {
                final String symbol = stream.substring(0, stream.indexOf('@')).toUpperCase();
                final Market.Instrument instrument = market.instrument(symbol);
                if (instrument != null && BinanceStandIn.CLASSES.get(c.prefix()).contains(instrument.assetClass())) {
                    conn.send(bookTicker(symbol, refresh(symbol)));
                }
            }
        }
    }

    /** Publishes what changed in the symbol's book since the last call and returns its state. */
    synchronized Book refresh(String symbol) {
        final Book book = books.computeIfAbsent(symbol, s -> new Book());
        final Map<BigDecimal, BigDecimal> bids = levels(symbol, true);
        final Map<BigDecimal, BigDecimal> asks = levels(symbol, false);
        final List<List<BigDecimal>> changedBids = diff(book.bids, bids);
        final List<List<BigDecimal>> changedAsks = diff(book.asks, asks);
        if (changedBids.isEmpty() && changedAsks.isEmpty()) {
            return book;
        }
        final boolean bestChanged = !Objects.equals(best(book.bids), best(bids)) || !Objects.equals(best(book.asks), best(asks));
        final long previous = book.counter++;
        book.bids = bids;
        book.asks = asks;
        final long now = System.currentTimeMillis();
        final Map<String, Object> frame = new LinkedHashMap<>();
        frame.put("e", "depthUpdate");
        frame.put("E", now);
        frame.put("T", now);
        frame.put("s", symbol);
        frame.put("U", book.counter);
        frame.put("u", book.counter);
        frame.put("pu", previous);
        // Empty sides are left out here, while Binance always sends both b and a. Spot frames here
        // also carry T and pu, which Binance spot depth updates lack.
        if (!changedBids.isEmpty()) {
            frame.put("b", changedBids);
        }
        if (!changedAsks.isEmpty()) {
            frame.put("a", changedAsks);
        }
        // A depthUpdate goes out on every change of the book, whereas Binance batches @depth
        // updates every 250 ms on futures and 1000 ms on spot.
        send(symbol, "@depth", StandIn.toJson(frame));
        if (bestChanged) {
            send(symbol, "@bookticker", bookTicker(symbol, book));
        }
        return book;
    }

    private String bookTicker(String symbol, Book book) {
        final long now = System.currentTimeMillis();
        final Map<String, Object> frame = new LinkedHashMap<>();
        // Every prefix gets e, E and T here; Binance spot bookTicker frames carry only u, s, b, B,
        // a and A.
        frame.put("e", "bookTicker");
        frame.put("E", now);
        frame.put("T", now);
        frame.put("s", symbol);
        frame.put("u", book.counter);
        final Map.Entry<BigDecimal, BigDecimal> bid = best(book.bids);
        final Map.Entry<BigDecimal, BigDecimal> ask = best(book.asks);
        if (bid != null) {
            frame.put("b", BinanceStandIn.n(bid.getKey()));
            frame.put("B", BinanceStandIn.n(bid.getValue()));
        }
        if (ask != null) {
            frame.put("a", BinanceStandIn.n(ask.getKey()));
            frame.put("A", BinanceStandIn.n(ask.getValue()));
        }
        return StandIn.toJson(frame);
    }

    /** Sends listenKeyExpired on the connections of each key that lapsed since the last tick. */
    private void expire() {
        final long now = System.currentTimeMillis();
        for (BinanceStandIn.ListenKey key : BinanceStandIn.BY_KEY.values()) {
            if (!key.expired && key.expiresMs < now) {
                key.expired = true;
                broadcast(c -> key.key.equals(c.listenKey()),
                        StandIn.toJson(Map.of("e", "listenKeyExpired", "E", now, "listenKey", key.key)));
            }
        }
    }

    private void send(String symbol, String suffix, String frame) {
        final Market.Instrument instrument = market.instrument(symbol);
        final String stream = symbol.toLowerCase() + suffix;
        broadcast(c -> c.listenKey() == null && BinanceStandIn.CLASSES.get(c.prefix()).contains(instrument.assetClass())
                && c.streams().contains(stream), frame);
    }

    private void broadcast(Predicate<Conn> filter, String frame) {
        standIn.ws.broadcast(BinanceStandIn.SLUG, conn -> conn.getAttachment() instanceof Conn c && filter.test(c), frame);
    }

    private Map<BigDecimal, BigDecimal> levels(String symbol, boolean bids) {
        final Map<BigDecimal, BigDecimal> levels = new LinkedHashMap<>();
        for (Market.Level level : market.levels(symbol, bids, Integer.MAX_VALUE)) {
            levels.put(level.price().stripTrailingZeros(), level.quantity().stripTrailingZeros());
        }
        return levels;
    }

    private static Map.Entry<BigDecimal, BigDecimal> best(Map<BigDecimal, BigDecimal> levels) {
        return levels.isEmpty() ? null : levels.entrySet().iterator().next();
    }

    /** The levels that differ, as [price, quantity], quantity 0 for a level gone. */
    private static List<List<BigDecimal>> diff(Map<BigDecimal, BigDecimal> before, Map<BigDecimal, BigDecimal> after) {
        final List<List<BigDecimal>> changed = new ArrayList<>();
        after.forEach((price, qty) -> {
            if (!qty.equals(before.get(price))) {
                changed.add(List.of(BinanceStandIn.n(price), BinanceStandIn.n(qty)));
            }
        });
        before.keySet().stream().filter(price -> !after.containsKey(price))
                .forEach(price -> changed.add(List.of(BinanceStandIn.n(price), BigDecimal.ZERO)));
        return changed;
    }
}
