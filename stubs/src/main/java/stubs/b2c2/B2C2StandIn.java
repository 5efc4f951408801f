/*
 * Stand-in for B2C2's server: the REST routes and the quotes websocket this client uses, served
 * from the shared Market of the venue "b2c2". Every REST call needs "Authorization: Token <key>"
 * of a known account; errors go out in B2C2's shape {"errors":[{code, message, field}]}. Prices of
 * quotes come from the book: the average price of taking the quantity from the opposite side.
 * Started by hand, the venue's maker account acts as the dealer and rests two-sided quotes
 * (dealerQuotes); tests build their own book.
 */
package stubs.b2c2;

import com.fasterxml.jackson.databind.JsonNode;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;

import stubs.Market;
import stubs.Rest.Reply;
import stubs.Rest.Request;
import stubs.StandIn;
import stubs.Ws;

public final class B2C2StandIn {
    public static final String SLUG = "b2c2";
    private static final DateTimeFormatter CREATED = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSSSS'Z'")
            .withZone(ZoneOffset.UTC);
    /** Share of a CFD position's value held as margin. */
    private static final BigDecimal MARGIN_RATE = new BigDecimal("0.1");
    /** The dealer's standing quotes of every instrument, best first: side, price, quantity. */
    private static final List<List<String>> DEALER_LEVELS = List.of(
            List.of("SELL", "100", "1"), List.of("SELL", "101", "2"), List.of("SELL", "102", "5"),
            List.of("BUY", "99", "1"), List.of("BUY", "98", "2"), List.of("BUY", "97", "5"));

    private final Market market;
    private final AtomicLong lastTimestamp = new AtomicLong();

    private B2C2StandIn(Market market) {
        this.market = market;
    }

    public static void register(StandIn standIn) {
        final Market market = standIn.market(SLUG);
        market.addInstrument("BTCUSD.SPOT", "BTC", "USD", "SPOT");
        market.addInstrument("ETHUSD.SPOT", "ETH", "USD", "SPOT");
        market.addInstrument("BTCUSD.CFD", "BTC", "USD", "CFD");
        final B2C2StandIn b2c2 = new B2C2StandIn(market);
        standIn.rest(SLUG)
                .on("GET", "/instruments/?", r -> b2c2.authorized(r, a -> b2c2.instruments()))
                .on("GET", "/balance/?", r -> b2c2.authorized(r, a -> Reply.json(texts(a.balances))))
                .on("GET", "/cfd/open_positions/?", r -> b2c2.authorized(r, b2c2::positions))
                .on("GET", "/margin_requirements/?", r -> b2c2.authorized(r, a -> b2c2.margin(a, r.param("currency"))))
                .on("POST", "/request_for_quote/?", r -> b2c2.authorized(r, a -> b2c2.rfq(a, r.json())))
                .on("POST", "/order/?", r -> b2c2.authorized(r, a -> b2c2.order(a, r.json())))
                .on("GET", "/order/?", r -> b2c2.authorized(r, a -> b2c2.orders(a, r)))
                .on("GET", "/order/([^/]+)/?", r -> b2c2.authorized(r, a -> b2c2.order(a, r.group(1))));
        final Quotes quotes = new Quotes(b2c2);
        standIn.ws(SLUG, quotes);
        market.onOrder(o -> {
            for (WebSocket conn : quotes.connections) {
                final Map<String, List<Integer>> subscriptions = conn.getAttachment();
                if (conn.isOpen() && subscriptions.containsKey(o.instrument.symbol())) {
                    conn.send(b2c2.price(o.instrument.symbol(), subscriptions.get(o.instrument.symbol())));
                }
            }
        });
    }

    /** Rests the dealer's quotes of every instrument in the venue's book; fills take from them as from any order. */
    public static void dealerQuotes(Market market) {
        final Market.Account dealer = market.account(Market.MAKER_KEY);
        for (Market.Instrument i : market.instruments()) {
            for (List<String> l : DEALER_LEVELS) {
                market.place(dealer, i.symbol(), l.get(0), new BigDecimal(l.get(1)), new BigDecimal(l.get(2)), null, "GTC");
            }
        }
    }

    private interface Call {
        Reply apply(Market.Account account) throws Exception;
    }

    private Reply authorized(Request request, Call call) throws Exception {
        final String header = request.header("Authorization");
        final Market.Account account = header != null && header.startsWith("Token ")
                ? market.account(header.substring("Token ".length())) : null;
        if (account == null) {
            return error(401, 1000, "Authentication failed", null);
        }
        try {
            return call.apply(account);
        } catch (Market.Rejected e) {
            final int code = switch (e.reason) {
                case UNKNOWN_SYMBOL -> 1001;
                case INSUFFICIENT_BALANCE -> 1011;
                case UNKNOWN_ORDER -> 1021;
                case INVALID_QTY -> 1006;
            };
            return error(400, code, e.getMessage(), null);
        }
    }

    static Reply error(int status, int code, String message, String field) {
        final Map<String, Object> error = new LinkedHashMap<>();
        error.put("code", code);
        error.put("message", message);
        error.put("field", field);
        return Reply.json(status, Map.of("errors", List.of(error)));
    }

    private static Map<String, String> texts(Map<String, BigDecimal> amounts) {
        final Map<String, String> result = new LinkedHashMap<>();
        amounts.forEach((k, v) -> result.put(k, v.toPlainString()));
        return result;
    }

    private Reply instruments() {
        final List<Map<String, Object>> result = new ArrayList<>();
        for (Market.Instrument i : market.instruments()) {
            final Map<String, Object> m = new LinkedHashMap<>();
            m.put("name", i.symbol());
            m.put("underlier", i.base() + i.quote());
            m.put("type", i.assetClass());
            m.put("is_tradable", true);
            m.put("quantity_precision", 0.0001);
            m.put("max_quantity_per_trade", 100);
            m.put("min_quantity_per_trade", 0.0001);
            m.put("price_significant_digits", 6);
            result.add(m);
        }
        return Reply.json(result);
    }

    /** Net CFD position per instrument from the account's fills: signed quantity and average entry price. */
    private Map<String, BigDecimal[]> netPositions(Market.Account account) {
        final Map<String, BigDecimal[]> positions = new LinkedHashMap<>();
        for (Market.Fill f : market.fills(account, null)) {
            if (!"CFD".equals(f.order().instrument.assetClass())) {
                continue;
            }
            final BigDecimal[] p = positions.computeIfAbsent(f.order().instrument.symbol(),
                    k -> new BigDecimal[]{BigDecimal.ZERO, BigDecimal.ZERO});
            final BigDecimal signed = f.order().isBuy() ? f.quantity() : f.quantity().negate();
            final BigDecimal next = p[0].add(signed);
            if (p[0].signum() == 0 || p[0].signum() == signed.signum()) {
                p[1] = p[1].multiply(p[0].abs()).add(f.price().multiply(f.quantity()))
                        .divide(next.abs(), 8, RoundingMode.HALF_EVEN);
            } else if (next.signum() != p[0].signum() && next.signum() != 0) {
                p[1] = f.price();
            }
            p[0] = next;
        }
        positions.values().removeIf(p -> p[0].signum() == 0);
        return positions;
    }

    private Reply positions(Market.Account account) {
        final List<Map<String, Object>> result = new ArrayList<>();
        netPositions(account).forEach((instrument, p) -> result.add(Map.of(
                "instrument", instrument,
                "side", p[0].signum() > 0 ? "buy" : "sell",
                "avg_entry_price", p[1].stripTrailingZeros().toPlainString(),
                "agg_position", p[0].abs().toPlainString())));
        return Reply.json(result);
    }

    /** Mid of the book, else the last trade, else null. */
    private BigDecimal mid(String symbol) {
        final List<Market.Level> bids = market.levels(symbol, true, 1);
        final List<Market.Level> asks = market.levels(symbol, false, 1);
        if (!bids.isEmpty() && !asks.isEmpty()) {
            return bids.get(0).price().add(asks.get(0).price()).divide(BigDecimal.valueOf(2));
        }
        final List<Market.Trade> trades = market.trades(symbol, 1);
        return trades.isEmpty() ? null : trades.get(0).price();
    }

    private Reply margin(Market.Account account, String currency) {
        BigDecimal requirement = BigDecimal.ZERO;
        for (Map.Entry<String, BigDecimal[]> e : netPositions(account).entrySet()) {
            final Market.Instrument instrument = market.instrument(e.getKey());
            if (instrument.quote().equals(currency)) {
                final BigDecimal mid = mid(e.getKey());
                requirement = requirement.add(e.getValue()[0].abs().multiply(mid == null ? e.getValue()[1] : mid)
                        .multiply(MARGIN_RATE));
            }
        }
        final BigDecimal equity = account.balance(currency);
        final Map<String, Object> result = new LinkedHashMap<>();
        result.put("margin_requirement", requirement.stripTrailingZeros().toPlainString());
        result.put("currency", currency);
        result.put("margin_usage", equity.signum() == 0 ? "0"
                : requirement.divide(equity, 8, RoundingMode.HALF_EVEN).stripTrailingZeros().toPlainString());
        result.put("equity", equity.toPlainString());
        return Reply.json(result);
    }

    /** Average price of taking the quantity from the side a buy or sell would hit, or null when the book is too thin. */
    BigDecimal quote(String symbol, boolean buy, BigDecimal quantity) {
        BigDecimal left = quantity;
        BigDecimal cost = BigDecimal.ZERO;
        for (Market.Level level : market.levels(symbol, !buy, Integer.MAX_VALUE)) {
            final BigDecimal q = left.min(level.quantity());
            cost = cost.add(q.multiply(level.price()));
            left = left.subtract(q);
        }
        return left.signum() > 0 ? null : cost.divide(quantity, 8, RoundingMode.HALF_EVEN).stripTrailingZeros();
    }

    private Reply rfq(Market.Account account, JsonNode body) {
        final String instrument = body.path("instrument").asText(null);
        final String side = body.path("side").asText("");
        if (market.instrument(instrument) == null) {
            return error(400, 1001, "Instrument does not exist", "instrument");
        }
        if (!side.equals("buy") && !side.equals("sell")) {
            return error(400, 1101, "Field required", "side");
        }
        final BigDecimal quantity = body.path("quantity").decimalValue();
        final BigDecimal price = quantity.signum() > 0 ? quote(instrument, side.equals("buy"), quantity) : null;
        if (price == null) {
            return error(400, 1006, "Quantity is not available", "quantity");
        }
        final Instant now = Instant.now();
        final Map<String, Object> rfq = new LinkedHashMap<>();
        rfq.put("rfq_id", market.nextId());
        rfq.put("client_rfq_id", body.path("client_rfq_id").asText(null));
        rfq.put("quantity", quantity.toPlainString());
        rfq.put("side", side);
        rfq.put("instrument", instrument);
        rfq.put("price", price.toPlainString());
        rfq.put("created", CREATED.format(now));
        rfq.put("valid_until", CREATED.format(now.plusSeconds(10)));
        return Reply.json(rfq);
    }

    private Reply order(Market.Account account, JsonNode body) {
        final String side = body.path("side").asText("");
        final String type = body.path("order_type").asText("");
        if (!side.equals("buy") && !side.equals("sell")) {
            return error(400, 1101, "Field required", "side");
        }
        if (!type.equals("FOK") && !type.equals("MKT")) {
            return error(400, 1101, "Field required", "order_type");
        }
        final BigDecimal price;
        try {
            price = type.equals("FOK") ? new BigDecimal(body.path("price").asText()) : null;
        } catch (NumberFormatException e) {
            return error(400, 1005, "Price is not valid", "price");
        }
        final Market.Order order = market.place(account, body.path("instrument").asText(null), side,
                price, new BigDecimal(body.path("quantity").asText("0")), body.path("client_order_id").asText(null), "FOK");
        return Reply.json(render(order, body.path("executing_unit").asText(null)));
    }

    Map<String, Object> render(Market.Order order, String executingUnit) {
        final boolean executed = order.filled.compareTo(order.quantity) == 0;
        final Map<String, Object> m = new LinkedHashMap<>();
        m.put("order_id", order.id);
        m.put("client_order_id", order.clientId);
        m.put("quantity", order.quantity.toPlainString());
        m.put("side", order.side.toLowerCase());
        m.put("instrument", order.instrument.symbol());
        m.put("order_type", order.price == null ? "MKT" : "FOK");
        m.put("price", order.price == null ? null : order.price.toPlainString());
        m.put("executed_price", executed ? order.avgPrice().toPlainString() : null);
        m.put("executing_unit", executingUnit);
        m.put("created", CREATED.format(Instant.ofEpochMilli(order.createdMs)));
        final List<Map<String, Object>> trades = new ArrayList<>();
        for (Market.Fill f : market.fills(order.account, order.instrument.symbol())) {
            if (f.order() == order) {
                final Map<String, Object> t = new LinkedHashMap<>();
                t.put("instrument", order.instrument.symbol());
                t.put("trade_id", f.tradeId());
                t.put("origin", "rest");
                t.put("created", CREATED.format(Instant.ofEpochMilli(f.time())));
                t.put("price", f.price().toPlainString());
                t.put("quantity", f.quantity().toPlainString());
                t.put("order", order.id);
                t.put("side", m.get("side"));
                t.put("executing_unit", executingUnit);
                t.put("cfd_contract", "CFD".equals(order.instrument.assetClass()) ? order.instrument.symbol() : null);
                trades.add(t);
            }
        }
        m.put("trades", trades);
        return m;
    }

    /** A price frame of one instrument: the quote of each subscribed quantity on both sides. */
    String price(String instrument, List<Integer> quantities) {
        final Map<String, List<Map<String, String>>> levels = new LinkedHashMap<>();
        for (String side : List.of("buy", "sell")) {
            final List<Map<String, String>> entries = new ArrayList<>();
            for (Integer q : quantities) {
                final BigDecimal px = quote(instrument, side.equals("sell"), BigDecimal.valueOf(q));
                if (px != null) {
                    entries.add(Map.of("quantity", q.toString(), "price", px.toPlainString()));
                }
            }
            levels.put(side, entries);
        }
        final Map<String, Object> frame = new LinkedHashMap<>();
        frame.put("event", "price");
        frame.put("success", true);
        frame.put("instrument", instrument);
        frame.put("currency", market.instrument(instrument).quote());
        frame.put("timestamp", lastTimestamp.updateAndGet(last -> Math.max(last + 1, System.currentTimeMillis())));
        frame.put("levels", levels);
        return StandIn.toJson(frame);
    }

    /** The quotes websocket: a known token on the handshake, then subscriptions per connection. */
    private static final class Quotes implements Ws.Handler {
        private final B2C2StandIn b2c2;
        private final Set<WebSocket> connections = ConcurrentHashMap.newKeySet();

        Quotes(B2C2StandIn b2c2) {
            this.b2c2 = b2c2;
        }

        @Override
        public boolean accept(ClientHandshake handshake) {
            final String header = handshake.getFieldValue("Authorization");
            return header.startsWith("Token ") && b2c2.market.account(header.substring("Token ".length())) != null;
        }

        @Override
        public void onOpen(WebSocket conn, ClientHandshake handshake) {
            conn.setAttachment(new ConcurrentHashMap<String, List<Integer>>());
            connections.add(conn);
            conn.send(StandIn.toJson(Map.of("event", "tradable_instruments", "success", true)));
        }

        @Override
        public void onMessage(WebSocket conn, String message) {
            final JsonNode request = StandIn.readTree(message);
            final Map<String, List<Integer>> subscriptions = conn.getAttachment();
            final String event = request.path("event").asText();
            final String instrument = request.path("instrument").asText(null);
            final Map<String, Object> reply = new HashMap<>();
            reply.put("event", event);
            reply.put("instrument", instrument);
            reply.put("tag", request.path("tag").asText(null));
            if (event.equals("subscribe")) {
                final List<Integer> levels = new ArrayList<>();
                request.path("levels").forEach(l -> levels.add(l.asInt()));
                final boolean ok = b2c2.market.instrument(instrument) != null && !levels.isEmpty()
                        && levels.stream().allMatch(l -> l > 0);
                reply.put("success", ok);
                if (ok) {
                    reply.put("levels", levels);
                    subscriptions.put(instrument, levels);
                }
                conn.send(StandIn.toJson(reply));
                if (ok) {
                    conn.send(b2c2.price(instrument, levels));
                }
            } else {
                reply.put("success", subscriptions.remove(instrument) != null);
                conn.send(StandIn.toJson(reply));
            }
        }

        @Override
        public void onClose(WebSocket conn) {
            connections.remove(conn);
        }
    }

    private Reply orders(Market.Account account, Request request) {
        final Long from = time(request.param("created__gte"));
        final Long to = time(request.param("created__lt"));
        final String limit = request.param("limit");
        final List<Map<String, Object>> result = new ArrayList<>();
        final List<Market.Order> orders = market.orders(account, request.param("instrument"));
        orders.sort(Comparator.comparingLong((Market.Order o) -> o.createdMs).reversed());
        for (Market.Order o : orders) {
            if ((from == null || o.createdMs >= from) && (to == null || o.createdMs < to)
                    && result.size() < (limit == null ? 50 : Integer.parseInt(limit))) {
                result.add(render(o, null));
            }
        }
        return Reply.json(result);
    }

    private static Long time(String text) {
        return text == null ? null : LocalDateTime.parse(text).toInstant(ZoneOffset.UTC).toEpochMilli();
    }

    private Reply order(Market.Account account, String id) {
        Market.Order order = market.order(account, id);
        if (order == null) {
            order = market.orderByClientId(account, id);
        }
        if (order == null) {
            throw new Market.Rejected(Market.Reason.UNKNOWN_ORDER, "Order not found");
        }
        return Reply.json(List.of(render(order, null)));
    }
}
