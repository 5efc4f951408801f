/*
 * Stand-in for Coinbase's server (v3 brokerage REST under http://localhost:8087/coinbase): the
 * paths, parameters and JSON names that the Coinbase client sends and reads. Products are the
 * Market's instruments (SPOT; PERP and FUTURE are product_type FUTURE with a PERPETUAL or EXPIRING
 * contract); orders, trades, candles, balances and futures positions are computed from the
 * Market's state. Private routes check the request's JWT (CoinbaseAuth). No websocket is served:
 * the client opens none.
 */
package stubs.coinbase;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import stubs.Market;
import stubs.Rest;
import stubs.Rest.Reply;
import stubs.StandIn;

public final class CoinbaseStandIn {
    public static final String SLUG = "coinbase";
    private static final String BASE = "/api/v3/brokerage";
    private static final DateTimeFormatter END_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
            .withZone(ZoneOffset.UTC);
    private static final Map<String, Integer> GRANULARITY = Map.of("ONE_MINUTE", 60, "FIVE_MINUTE", 300,
            "FIFTEEN_MINUTE", 900, "THIRTY_MINUTE", 1800, "ONE_HOUR", 3600, "TWO_HOUR", 7200, "SIX_HOUR", 21600,
            "ONE_DAY", 86400);
    private static final Map<String, String> EXPIRY = Map.of("BIT-26DEC31-CDE", "2031-12-26T16:00:00Z");

    /** What the stand-in keeps of an order beyond the Market: its configuration as sent. */
    private record Placed(String configKey, JsonNode config, String leverage, String marginType, Instant endTime) {
    }

    /** A refusal in the route's error shape. */
    private static final class Refused extends Exception {
        final String code;
        final String preview;

        Refused(String code, String preview, String message) {
            super(message);
            this.code = code;
            this.preview = preview;
        }
    }

    private final Market market;
    private final CoinbaseAuth auth;
    private final Map<String, Placed> placed = new ConcurrentHashMap<>();
    private final Map<String, Boolean> expired = new ConcurrentHashMap<>();

    private CoinbaseStandIn(Market market) {
        this.market = market;
        this.auth = new CoinbaseAuth(market);
    }

    public static void register(StandIn standIn) {
        final Market market = standIn.market(SLUG);
        final CoinbaseStandIn venue = new CoinbaseStandIn(market);
        venue.auth.issueKey("test", Market.TEST_KEY, Market.TEST_PASSPHRASE);
        market.addInstrument("BTC-USD", "BTC", "USD", "SPOT");
        market.addInstrument("ETH-USD", "ETH", "USD", "SPOT");
        market.addInstrument("BTC-PERP-INTX", "BTC-PERP", "USDC", "PERP");
        market.addInstrument("BIT-26DEC31-CDE", "BIT", "USD", "FUTURE");
        standIn.rest(SLUG)
                .on("GET", BASE + "/market/products", venue::products)
                .on("GET", BASE + "/market/products/([^/]+)/ticker", venue::trades)
                .on("GET", BASE + "/market/products/([^/]+)/candles", venue::candles)
                .on("POST", BASE + "/orders", r -> venue.signed(r, venue::place))
                .on("POST", BASE + "/orders/batch_cancel", r -> venue.signed(r, venue::cancel))
                .on("GET", BASE + "/orders/historical/batch", r -> venue.signed(r, venue::orders))
                .on("GET", BASE + "/orders/historical/([^/]+)", r -> venue.signed(r, venue::order))
                .on("GET", BASE + "/cfm/positions", r -> venue.signed(r, venue::positions))
                .on("GET", BASE + "/accounts", r -> venue.signed(r, venue::accounts));
    }

    private interface Private {
        Reply handle(Rest.Request request, Market.Account account) throws Refused;
    }

    /** Runs a private route after the JWT check; a refusal gets the shape the route's reply class reads. */
    private Reply signed(Rest.Request request, Private route) {
        try {
            return route.handle(request, auth.check(request));
        } catch (CoinbaseAuth.Unauthenticated e) {
            return refuse(request, 401, new Refused("UNAUTHENTICATED", null, e.getMessage()));
        } catch (Refused e) {
            return refuse(request, 400, e);
        }
    }

    private Reply refuse(Rest.Request request, int status, Refused e) {
        if (request.path.endsWith("/batch_cancel")) {
            final List<Object> results = new ArrayList<>();
            request.json().path("orderIds").forEach(id -> results.add(obj("success", false,
                    "failure_reason", e.code, "order_id", id.asText())));
            return Reply.json(status, obj("results", results));
        }
        if ("POST".equals(request.method)) {
            return Reply.json(status, obj("success", false, "error_response",
                    obj("error", e.code, "message", e.getMessage(), "preview_failure_reason", e.preview)));
        }
        return Reply.json(status, obj("error", e.code, "error_details", e.getMessage()));
    }

    // ---- public market data

    private Reply products(Rest.Request request) {
        final String type = request.param("product_type");
        final String expiry = request.param("contract_expiry_type");
        // Each product carries only product_id, base_currency_id and quote_currency_id. Coinbase's
        // product listing also reports price, status, size and price increments and more fields
        // that a client reading them here gets as absent.
        return Reply.json(obj("products", market.instruments().stream()
                .filter(i -> (type == null || type.equals(productType(i))) && (expiry == null || expiry.equals(expiryType(i))))
                .map(i -> obj("product_id", i.symbol(), "base_currency_id", i.base(), "quote_currency_id", i.quote()))
                .collect(Collectors.toList())));
    }

    private Reply trades(Rest.Request request) {
        final String symbol = request.group(1);
        if (market.instrument(symbol) == null) {
            return Reply.json(404, obj("error", "NOT_FOUND", "error_details", "unknown product " + symbol));
        }
        final String limit = request.param("limit");
        final List<Market.Level> bids = market.levels(symbol, true, 1);
        final List<Market.Level> asks = market.levels(symbol, false, 1);
        return Reply.json(obj("trades", market.trades(symbol, limit == null ? 100 : Integer.parseInt(limit)).stream()
                        .map(t -> obj("trade_id", t.id(), "product_id", t.symbol(), "price", num(t.price()),
                                "size", num(t.quantity()), "time", Instant.ofEpochMilli(t.time()).toString(),
                                "side", t.takerSide()))
                        .collect(Collectors.toList()),
                "best_bid", bids.isEmpty() ? null : num(bids.get(0).price()),
                "best_ask", asks.isEmpty() ? null : num(asks.get(0).price())));
    }

    private Reply candles(Rest.Request request) {
        final String symbol = request.group(1);
        final Integer seconds = GRANULARITY.get(String.valueOf(request.param("granularity")));
        if (market.instrument(symbol) == null) {
            return Reply.json(404, obj("error", "NOT_FOUND", "error_details", "unknown product " + symbol));
        }
        if (seconds == null) {
            return Reply.json(400, obj("error", "INVALID_ARGUMENT", "error_details", "unknown granularity"));
        }
        final String start = request.param("start");
        final String end = request.param("end");
        return Reply.json(obj("candles", market.candles(symbol, seconds * 1000L,
                        start == null ? null : Long.parseLong(start) * 1000, end == null ? null : Long.parseLong(end) * 1000,
                        Integer.MAX_VALUE).stream()
                .map(c -> obj("start", String.valueOf(c.startMs() / 1000), "low", num(c.low()), "high", num(c.high()),
                        "open", num(c.open()), "close", num(c.close()), "volume", num(c.volume())))
                .collect(Collectors.toList())));
    }

    // ---- orders

    private Reply place(Rest.Request request, Market.Account account) throws Refused {
        final JsonNode body = request.json();
        final JsonNode configs = body.path("order_configuration");
        final String side = body.path("side").asText(null);
        if (!"BUY".equals(side) && !"SELL".equals(side) || configs.size() != 1) {
            throw new Refused("INVALID_ARGUMENT", null, "side and exactly one order configuration are required");
        }
        final String symbol = body.path("product_id").asText(null);
        final String key = configs.fieldNames().next();
        final JsonNode config = configs.get(key);
        final BigDecimal price = decimal(config, "limit_price");
        BigDecimal size = decimal(config, "base_size");
        final String tif;
        Instant endTime = null;
        switch (key) {
            case "market_market_ioc" -> {
                tif = "IOC";
                if (size == null && decimal(config, "quote_size") != null) {
                    size = baseFor(symbol, "BUY".equals(side), decimal(config, "quote_size"));
                }
            }
            case "sor_limit_ioc" -> tif = "IOC";
            case "limit_limit_fok" -> tif = "FOK";
            case "limit_limit_gtc" -> tif = "GTC";
            case "limit_limit_gtd" -> {
                // A GTD order goes to the Market as GTC and is cancelled only when a later cancel
                // or order read runs expire() after end_time has passed. Coinbase expires it at
                // end_time on its own.
                tif = "GTC";
                try {
                    endTime = Instant.parse(config.path("end_time").asText());
                } catch (RuntimeException e) {
                    throw new Refused("INVALID_ARGUMENT", null, "end_time is not an ISO instant");
                }
            }
            default -> throw new Refused("INVALID_ARGUMENT", null, key + " is not served by the stand-in");
        }
        if (!"market_market_ioc".equals(key) && price == null) {
            throw new Refused("INVALID_ARGUMENT", null, "limit_price is required");
        }
        if (config.path("post_only").asBoolean(false) && market.instrument(symbol) != null) {
            final List<Market.Level> best = market.levels(symbol, !"BUY".equals(side), 1);
            if (!best.isEmpty() && ("BUY".equals(side) ? best.get(0).price().compareTo(price) <= 0
                    : best.get(0).price().compareTo(price) >= 0)) {
                throw new Refused("INVALID_LIMIT_PRICE_POST_ONLY", "PREVIEW_INVALID_LIMIT_PRICE_POST_ONLY",
                        "a post-only order would cross");
            }
        }
        final String clientId = body.path("client_order_id").asText(null);
        final Market.Order order;
        try {
            order = market.place(account, symbol, side, price, size, clientId, tif);
        } catch (Market.Rejected e) {
            final String reason = switch (e.reason) {
                case UNKNOWN_SYMBOL -> "PREVIEW_UNTRADABLE_PRODUCT";
                case INSUFFICIENT_BALANCE -> "PREVIEW_INSUFFICIENT_FUND";
                default -> "PREVIEW_INVALID_BASE_SIZE_TOO_SMALL";
            };
            throw new Refused(reason.substring("PREVIEW_".length()), reason, e.getMessage());
        }
        placed.put(order.id, new Placed(key, config, body.path("leverage").asText(null),
                body.path("margin_type").asText(null), endTime));
        return Reply.json(obj("success", true, "success_response", obj("order_id", order.id,
                "product_id", symbol, "side", order.side, "client_order_id", clientId)));
    }

    /** The base quantity that a quote amount buys (or sells for) against the book as it stands. */
    private BigDecimal baseFor(String symbol, boolean buy, BigDecimal quote) {
        BigDecimal left = quote;
        BigDecimal base = BigDecimal.ZERO;
        for (Market.Level level : market.levels(symbol, !buy, Integer.MAX_VALUE)) {
            final BigDecimal q = left.divide(level.price(), 8, RoundingMode.DOWN).min(level.quantity());
            base = base.add(q);
            left = left.subtract(q.multiply(level.price()));
        }
        return base;
    }

    private Reply cancel(Rest.Request request, Market.Account account) {
        expire();
        final List<Object> results = new ArrayList<>();
        for (JsonNode id : request.json().path("orderIds")) {
            try {
                market.cancel(account, id.asText());
                results.add(obj("success", true, "order_id", id.asText()));
            } catch (Market.Rejected e) {
                results.add(obj("success", false, "failure_reason", "UNKNOWN_CANCEL_ORDER", "order_id", id.asText()));
            }
        }
        return Reply.json(obj("results", results));
    }

    private Reply orders(Rest.Request request, Market.Account account) {
        expire();
        final String type = request.param("product_type");
        final String expiry = request.param("contract_expiry_type");
        final String limit = request.param("limit");
        final List<Object> orders = new ArrayList<>();
        final List<Market.Order> all = market.orders(account, null);
        for (int i = all.size() - 1; i >= 0 && (limit == null || orders.size() < Integer.parseInt(limit)); i--) {
            final Market.Instrument instrument = all.get(i).instrument;
            if ((type == null || type.equals(productType(instrument))) && (expiry == null || expiry.equals(expiryType(instrument)))) {
                orders.add(orderJson(all.get(i)));
            }
        }
        return Reply.json(obj("orders", orders));
    }

    private Reply order(Rest.Request request, Market.Account account) throws Refused {
        expire();
        final Market.Order order = market.order(account, request.group(1));
        if (order == null) {
            throw new Refused("NOT_FOUND", null, "order not found");
        }
        return Reply.json(obj("order", orderJson(order)));
    }

    /** Cancels the open GTD orders whose end_time has passed; they read as EXPIRED. */
    private void expire() {
        final Instant now = Instant.now();
        placed.forEach((id, p) -> {
            if (p.endTime() != null && !now.isBefore(p.endTime()) && !expired.containsKey(id)) {
                for (Market.Account account : market.accounts()) {
                    final Market.Order order = market.order(account, id);
                    if (order != null && order.isOpen()) {
                        market.cancel(account, id);
                        expired.put(id, true);
                    }
                }
            }
        });
    }

    private Map<String, Object> orderJson(Market.Order o) {
        final Placed p = placed.get(o.id);
        final ObjectNode config = JsonNodeFactory.instance.objectNode();
        if (p != null) {
            final ObjectNode echo = p.config().deepCopy();
            if (p.endTime() != null) {
                echo.put("end_time", END_TIME.format(p.endTime()));
            }
            config.set(p.configKey(), echo);
        }
        final String status = switch (o.status) {
            case NEW, PARTIALLY_FILLED -> "OPEN";
            case FILLED -> "FILLED";
            case CANCELED -> expired.containsKey(o.id) ? "EXPIRED" : "CANCELLED";
        };
        final BigDecimal avg = o.avgPrice();
        return obj("order_id", o.id, "product_id", o.instrument.symbol(), "client_order_id", o.clientId, "side", o.side,
                "status", status, "time_in_force", p != null && p.endTime() != null ? "GTD" : o.timeInForce,
                "created_time", Instant.ofEpochMilli(o.createdMs).toString(),
                "completion_percentage", num(o.filled.multiply(BigDecimal.valueOf(100)).divide(o.quantity, 2, RoundingMode.DOWN)),
                "filled_size", num(o.filled), "average_filled_price", avg == null ? null : num(avg),
                "filled_value", avg == null ? null : num(o.notional),
                "number_of_fills", String.valueOf(market.fills(o.account, o.instrument.symbol()).stream()
                        .filter(f -> f.order() == o).count()),
                "order_type", o.price == null ? "MARKET" : "LIMIT", "product_type", productType(o.instrument),
                "leverage", p == null ? null : p.leverage(), "margin_type", p == null ? null : p.marginType(),
                "order_configuration", config);
    }

    // ---- account

    /** Net futures positions from the account's fills, with average entry and realized P&L. */
    private Reply positions(Rest.Request request, Market.Account account) {
        final Map<String, BigDecimal[]> books = new LinkedHashMap<>();
        // Positions are rebuilt from every fill the account has, so daily_realized_pnl sums
        // realized P&L over all those fills, not over one day. Unrealized P&L uses the last trade
        // price.
        for (Market.Fill f : market.fills(account, null)) {
            if ("SPOT".equals(f.order().instrument.assetClass())) {
                continue;
            }
            // {signed quantity, average entry, realized}
            final BigDecimal[] b = books.computeIfAbsent(f.order().instrument.symbol(),
                    s -> new BigDecimal[] {BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO});
            final BigDecimal q = f.order().isBuy() ? f.quantity() : f.quantity().negate();
            if (b[0].signum() == 0 || b[0].signum() == q.signum()) {
                b[1] = b[1].multiply(b[0].abs()).add(f.price().multiply(q.abs()))
                        .divide(b[0].abs().add(q.abs()), 8, RoundingMode.HALF_EVEN);
            } else {
                final BigDecimal closed = q.abs().min(b[0].abs());
                b[2] = b[2].add(f.price().subtract(b[1]).multiply(closed).multiply(BigDecimal.valueOf(b[0].signum())));
                if (q.abs().compareTo(b[0].abs()) > 0) {
                    b[1] = f.price();
                }
            }
            b[0] = b[0].add(q);
        }
        final List<Object> positions = new ArrayList<>();
        books.forEach((symbol, b) -> {
            if (b[0].signum() != 0) {
                final BigDecimal last = market.trades(symbol, 1).get(0).price();
                positions.add(obj("product_id", symbol, "expiration_time", EXPIRY.get(symbol),
                        "side", b[0].signum() > 0 ? "LONG" : "SHORT", "number_of_contracts", num(b[0].abs()),
                        "current_price", num(last), "avg_entry_price", num(b[1]),
                        "unrealized_pnl", num(last.subtract(b[1]).multiply(b[0])), "daily_realized_pnl", num(b[2])));
            }
        });
        return Reply.json(obj("positions", positions));
    }

    /** The account's balances, one per currency in name order, paged by an offset cursor. */
    private Reply accounts(Rest.Request request, Market.Account account) throws Refused {
        final int limit;
        final int from;
        try {
            // Limit is required here: with no limit parameter, String.valueOf gives "null",
            // parseInt fails and the request is refused. Coinbase's account listing treats limit
            // as optional.
            limit = Integer.parseInt(String.valueOf(request.param("limit")));
            from = request.param("cursor") == null || request.param("cursor").isEmpty() ? 0
                    : Integer.parseInt(request.param("cursor"));
        } catch (NumberFormatException e) {
            throw new Refused("INVALID_ARGUMENT", null, "limit and cursor must be numbers");
        }
        final Map<String, BigDecimal> holds = new LinkedHashMap<>();
        for (Market.Order o : market.openOrders(account, null)) {
            if (o.isBuy()) {
                holds.merge(o.instrument.quote(), o.price.multiply(o.remaining()), BigDecimal::add);
            } else {
                holds.merge(o.instrument.base(), o.remaining(), BigDecimal::add);
            }
        }
        final List<Map.Entry<String, BigDecimal>> balances;
        synchronized (market) {
            balances = new ArrayList<>(Map.copyOf(account.balances).entrySet());
        }
        balances.sort(Map.Entry.comparingByKey());
        final List<Object> page = new ArrayList<>();
        final Iterator<Map.Entry<String, BigDecimal>> it = balances.listIterator(Math.min(from, balances.size()));
        while (it.hasNext() && page.size() < limit) {
            final Map.Entry<String, BigDecimal> e = it.next();
            final BigDecimal hold = holds.getOrDefault(e.getKey(), BigDecimal.ZERO);
            page.add(obj("uuid", UUID.nameUUIDFromBytes((account.apiKey + "/" + e.getKey()).getBytes()).toString(),
                    "name", e.getKey() + " Wallet", "currency", e.getKey(),
                    "available_balance", obj("value", num(e.getValue().subtract(hold)), "currency", e.getKey()),
                    "active", true, "ready", true, "hold", obj("value", num(hold), "currency", e.getKey())));
        }
        final int next = from + page.size();
        return Reply.json(obj("accounts", page, "has_next", next < balances.size(),
                "cursor", next < balances.size() ? String.valueOf(next) : "", "size", page.size()));
    }

    // ---- helpers

    private static String productType(Market.Instrument i) {
        return "SPOT".equals(i.assetClass()) ? "SPOT" : "FUTURE";
    }

    private static String expiryType(Market.Instrument i) {
        return "PERP".equals(i.assetClass()) ? "PERPETUAL" : "FUTURE".equals(i.assetClass()) ? "EXPIRING" : null;
    }

    private static BigDecimal decimal(JsonNode node, String field) throws Refused {
        final JsonNode value = node.get(field);
        try {
            return value == null || value.isNull() ? null : new BigDecimal(value.asText());
        } catch (NumberFormatException e) {
            throw new Refused("INVALID_ARGUMENT", null, field + " is not a decimal");
        }
    }

    private static String num(BigDecimal value) {
        return value.stripTrailingZeros().toPlainString();
    }

    /** A JSON object from name, value pairs; null values are left out. */
    private static Map<String, Object> obj(Object... pairs) {
        final Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            if (pairs[i + 1] != null) {
                map.put((String) pairs[i], pairs[i + 1]);
            }
        }
        return map;
    }
}
