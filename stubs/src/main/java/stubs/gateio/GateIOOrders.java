/*
 * Stand-in for Gate.io's server: the signed order, balance and position routes of the venue
 * "gateio". Spot orders lock price x amount of the quote (buy) or the amount of the base (sell)
 * while open; a futures order's side is the sign of its size, and positions are the signed sum of
 * the account's fills with their average entry price.
 */
package stubs.gateio;

import static stubs.gateio.GateIOStandIn.CONTRACTS;
import static stubs.gateio.GateIOStandIn.V4;
import static stubs.gateio.GateIOStandIn.scope;
import static stubs.gateio.GateIOStandIn.text;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.MissingNode;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import stubs.Market;
import stubs.Rest;
import stubs.Rest.Request;
import stubs.gateio.GateIOStandIn.Refused;

final class GateIOOrders {
    private static final Set<String> TIME_IN_FORCE = Set.of("gtc", "ioc", "poc", "fok");

    private final GateIOStandIn gate;
    private final Market market;
    /** The body each order was placed with, by order id: what the Market does not keep (account, tif, stp_act). */
    private final Map<String, JsonNode> placed = new ConcurrentHashMap<>();

    GateIOOrders(GateIOStandIn gate) {
        this.gate = gate;
        this.market = gate.market;
    }

    void routes(Rest rest) {
        rest.on("POST", V4 + "/spot/orders", gate.signed(this::placeSpot))
                .on("POST", CONTRACTS + "/orders", gate.signed(this::placeContract))
                .on("DELETE", V4 + "/spot/orders/([^/]+)", gate.signed((r, a) -> render(market.cancel(a, find(r, a, r.group(1)).id))))
                .on("DELETE", CONTRACTS + "/orders/([^/]+)", gate.signed((r, a) -> render(market.cancel(a, find(r, a, r.group(3)).id))))
                .on("GET", V4 + "/spot/orders", gate.signed(this::list))
                .on("GET", CONTRACTS + "/orders", gate.signed(this::list))
                .on("GET", V4 + "/spot/orders/([^/]+)", gate.signed((r, a) -> render(find(r, a, r.group(1)))))
                .on("GET", CONTRACTS + "/orders/([^/]+)", gate.signed((r, a) -> render(find(r, a, r.group(3)))))
                .on("GET", V4 + "/spot/open_orders", gate.signed(this::openOrders))
                .on("GET", V4 + "/spot/accounts", gate.signed(this::accounts))
                .on("GET", V4 + "/(futures)/([a-z]+)/positions", gate.signed(this::positions));
    }

    private static BigDecimal decimal(JsonNode node) {
        return node == null || node.isNull() ? null : new BigDecimal(node.asText());
    }

    private static boolean inScope(Market.Instrument instrument, String scope) {
        return scope.isEmpty() ? "SPOT".equals(instrument.assetClass()) : instrument.symbol().startsWith(scope);
    }

    /** The account's order of this product with the id, else with the text. */
    private Market.Order find(Request r, Market.Account account, String id) {
        Market.Order order = market.order(account, id);
        if (order == null) {
            order = market.orderByClientId(account, id);
        }
        if (order == null || !inScope(order.instrument, scope(r))) {
            throw new Market.Rejected(Market.Reason.UNKNOWN_ORDER, "Order not found");
        }
        return order;
    }

    /** What the account's open spot orders hold of an asset. */
    private BigDecimal locked(Market.Account account, String asset) {
        BigDecimal locked = BigDecimal.ZERO;
        for (Market.Order o : market.openOrders(account, null)) {
            if (o.price != null && inScope(o.instrument, "")) {
                if (o.isBuy() && o.instrument.quote().equals(asset)) {
                    locked = locked.add(o.price.multiply(o.remaining()));
                } else if (!o.isBuy() && o.instrument.base().equals(asset)) {
                    locked = locked.add(o.remaining());
                }
            }
        }
        return locked;
    }

    private Object placeSpot(Request r, Market.Account account) {
        final JsonNode body = r.json();
        final Market.Instrument instrument = gate.instrument("", body.path("currency_pair").asText(null));
        final boolean buy = buy(body.path("side").asText());
        final boolean limit = !"market".equals(body.path("type").asText("limit"));
        final BigDecimal price = limit ? decimal(body.get("price")) : null;
        // A market order's amount goes to the Market as a base quantity for both sides. On
        // Gate.io, a market buy's amount is in the quote currency.
        final BigDecimal amount = decimal(body.get("amount"));
        if (limit && price == null) {
            throw new Refused(400, "MISSING_REQUIRED_PARAM", "Missing required parameter: price");
        }
        if (limit && amount != null) {
            final String asset = buy ? instrument.quote() : instrument.base();
            if (account.balance(asset).subtract(locked(account, asset)).compareTo(buy ? price.multiply(amount) : amount) < 0) {
                throw new Market.Rejected(Market.Reason.INSUFFICIENT_BALANCE, "Not enough balance");
            }
        }
        return render(place(account, instrument, buy, price, amount, body.path("time_in_force").asText("gtc"), body));
    }

    private Object placeContract(Request r, Market.Account account) {
        final JsonNode body = r.json();
        final Market.Instrument instrument = gate.instrument(scope(r), body.path("contract").asText(null));
        // Only size, price and tif shape the futures order. A close or reduce_only flag in the
        // body is kept for rendering but changes nothing. Gate.io accepts size 0 with close set to
        // close a position.
        final long size = body.path("size").asLong();
        final BigDecimal price = decimal(body.get("price"));
        return render(place(account, instrument, size > 0, price == null || price.signum() == 0 ? null : price,
                BigDecimal.valueOf(Math.abs(size)), body.path("tif").asText("gtc"), body));
    }

    private static boolean buy(String side) {
        if (!side.equals("buy") && !side.equals("sell")) {
            throw new Refused(400, "INVALID_PARAM_VALUE", "Invalid side " + side);
        }
        return side.equals("buy");
    }

    /** A POC order that would take is refused; a market order (no price) is IOC unless FOK. */
    private Market.Order place(Market.Account account, Market.Instrument instrument, boolean buy, BigDecimal price,
            BigDecimal quantity, String tif, JsonNode body) {
        if (!TIME_IN_FORCE.contains(tif)) {
            throw new Refused(400, "INVALID_PARAM_VALUE", "Invalid time in force " + tif);
        }
        final List<Market.Level> best = market.levels(instrument.symbol(), !buy, 1);
        if (tif.equals("poc") && price != null && !best.isEmpty()
                && (buy ? best.get(0).price().compareTo(price) <= 0 : best.get(0).price().compareTo(price) >= 0)) {
            throw new Refused(400, inScope(instrument, "") ? "POC_FILL_IMMEDIATELY" : "ORDER_POC_IMMEDIATE",
                    "Order would match and take immediately");
        }
        final String marketTif = price == null ? (tif.equals("fok") ? "FOK" : "IOC") : tif.equals("poc") ? "GTC" : tif.toUpperCase();
        final Market.Order order = market.place(account, instrument.symbol(), buy ? "BUY" : "SELL", price, quantity,
                body.path("text").asText(null), marketTif);
        placed.put(order.id, body);
        return order;
    }

    private static String finishAs(Market.Order o) {
        if (o.isOpen()) {
            return "open";
        }
        if (o.status == Market.Status.FILLED) {
            return "filled";
        }
        return o.timeInForce.equals("IOC") || o.timeInForce.equals("FOK") ? o.timeInForce.toLowerCase() : "cancelled";
    }

    private Map<String, Object> render(Market.Order o) {
        final JsonNode body = placed.getOrDefault(o.id, MissingNode.getInstance());
        final boolean spot = inScope(o.instrument, "");
        final Map<String, Object> m = new LinkedHashMap<>();
        if (spot) {
            m.put("id", o.id);
            m.put("text", o.clientId);
            m.put("create_time", String.valueOf(o.createdMs / 1000));
            m.put("update_time", String.valueOf(o.updatedMs / 1000));
            m.put("create_time_ms", o.createdMs);
            m.put("update_time_ms", o.updatedMs);
            m.put("status", o.isOpen() ? "open" : o.status == Market.Status.FILLED ? "closed" : "cancelled");
            m.put("currency_pair", o.instrument.symbol());
            m.put("type", o.price == null ? "market" : "limit");
            m.put("account", body.path("account").asText("spot"));
            m.put("side", o.side.toLowerCase());
            m.put("amount", text(o.quantity));
            m.put("price", o.price == null ? "0" : text(o.price));
            m.put("time_in_force", body.path("time_in_force").asText(o.timeInForce.toLowerCase()));
            m.put("left", text(o.remaining()));
            m.put("filled_amount", text(o.filled));
            m.put("filled_total", text(o.notional));
            m.put("avg_deal_price", o.avgPrice() == null ? "0" : text(o.avgPrice()));
        } else {
            final long size = o.quantity.longValueExact();
            m.put("id", Long.parseLong(o.id));
            m.put("user", gate.userId(o.account));
            m.put("create_time", o.createdMs / 1000.0);
            m.put("update_time", o.updatedMs / 1000.0);
            m.put("finish_time", o.isOpen() ? null : o.updatedMs / 1000.0);
            m.put("status", o.isOpen() ? "open" : "finished");
            m.put("contract", GateIOStandIn.name(o.instrument));
            m.put("size", o.isBuy() ? size : -size);
            m.put("price", o.price == null ? "0" : text(o.price));
            m.put("tif", body.path("tif").asText(o.timeInForce.toLowerCase()));
            m.put("left", o.remaining().longValueExact());
            m.put("fill_price", o.avgPrice() == null ? "0" : text(o.avgPrice()));
            m.put("text", o.clientId);
        }
        m.put("finish_as", finishAs(o));
        if (body.has("stp_act")) {
            m.put("stp_act", body.get("stp_act").asText());
        }
        return m;
    }

    /** The account's orders of one product, oldest first, by pair or contract and status, paged. */
    private Object list(Request r, Market.Account account) {
        final String scope = scope(r);
        final String filter = r.param(scope.isEmpty() ? "currency_pair" : "contract");
        final String status = r.param("status");
        final int limit = r.param("limit") == null ? 100 : Integer.parseInt(r.param("limit"));
        final int skip = scope.isEmpty() ? (r.param("page") == null ? 0 : (Integer.parseInt(r.param("page")) - 1) * limit)
                : (r.param("offset") == null ? 0 : Integer.parseInt(r.param("offset")));
        return market.orders(account, filter == null ? null : gate.instrument(scope, filter).symbol()).stream()
                .filter(o -> inScope(o.instrument, scope))
                .filter(o -> status == null || (status.equals("open") ? o.isOpen()
                        : !scope.isEmpty() ? !o.isOpen()
                        : o.status == (status.equals("closed") ? Market.Status.FILLED : Market.Status.CANCELED)))
                .skip(skip).limit(limit).map(this::render).collect(Collectors.toList());
    }

    private Object openOrders(Request r, Market.Account account) {
        final Map<String, List<Object>> byPair = new LinkedHashMap<>();
        for (Market.Order o : market.openOrders(account, null)) {
            if (inScope(o.instrument, "")) {
                byPair.computeIfAbsent(o.instrument.symbol(), k -> new ArrayList<>()).add(render(o));
            }
        }
        return byPair.entrySet().stream()
                .map(e -> Map.of("currency_pair", e.getKey(), "total", e.getValue().size(), "orders", e.getValue()))
                .collect(Collectors.toList());
    }

    private Object accounts(Request r, Market.Account account) {
        final Set<String> assets = new TreeSet<>();
        gate.instruments("").forEach(i -> assets.addAll(List.of(i.base(), i.quote())));
        final List<Map<String, Object>> result = new ArrayList<>();
        for (String asset : assets) {
            final BigDecimal locked = locked(account, asset);
            result.add(Map.of("currency", asset, "available", text(account.balance(asset).subtract(locked)),
                    "locked", text(locked)));
        }
        return result;
    }

    /** One row per contract the account holds: signed size, average entry price, last trade as mark. */
    private Object positions(Request r, Market.Account account) {
        final List<Map<String, Object>> result = new ArrayList<>();
        for (Market.Instrument i : gate.instruments(scope(r))) {
            long size = 0;
            BigDecimal entry = BigDecimal.ZERO;
            long time = 0;
            for (Market.Fill f : market.fills(account, i.symbol())) {
                final long signed = f.order().isBuy() ? f.quantity().longValueExact() : -f.quantity().longValueExact();
                final long next = size + signed;
                if (size == 0 || Long.signum(size) == Long.signum(signed)) {
                    entry = entry.multiply(BigDecimal.valueOf(Math.abs(size))).add(f.price().multiply(f.quantity()))
                            .divide(BigDecimal.valueOf(Math.abs(next)), 8, RoundingMode.HALF_EVEN);
                } else if (Long.signum(next) == -Long.signum(size)) {
                    entry = f.price();
                }
                size = next;
                time = f.time();
            }
            if (size != 0) {
                final Map<String, Object> m = new LinkedHashMap<>();
                m.put("user", gate.userId(account));
                m.put("contract", GateIOStandIn.name(i));
                m.put("size", size);
                m.put("entry_price", text(entry));
                m.put("mark_price", text(market.trades(i.symbol(), 1).get(0).price()));
                m.put("mode", "single");
                m.put("update_time", time / 1000);
                result.add(m);
            }
        }
        return result;
    }
}
