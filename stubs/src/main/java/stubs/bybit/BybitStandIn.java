/*
 * Stand-in for Bybit's v5 server: the REST routes this client calls, served from the shared Market
 * of the venue "bybit" (the websockets are in BybitStreams). Every reply is the envelope
 * {"retCode","retMsg","result"}; signed routes check X-BAPI-API-KEY, X-BAPI-SIGN-TYPE 2, the
 * timestamp against X-BAPI-RECV-WINDOW (5000 ms if absent) and X-BAPI-SIGN = hex(HMAC-SHA256(secret,
 * timestamp + key + recvWindow (empty if absent) + raw query or body)). Categories are the Market's
 * asset classes: spot, linear, inverse.
 */
package stubs.bybit;

import com.fasterxml.jackson.databind.JsonNode;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;


import stubs.Hmac;
import stubs.Market;
import stubs.Rest.Reply;
import stubs.Rest.Request;
import stubs.StandIn;

public final class BybitStandIn {
    public static final String SLUG = "bybit";
    private static final BigDecimal MAX_PRICE = new BigDecimal("10000000");

    /** Trading rules of one instrument, as instruments-info lists them. */
    record Spec(String settleCoin, String contractType, BigDecimal tick, BigDecimal step, BigDecimal minQty,
            BigDecimal maxQty) {
    }

    /** An answer with a Bybit return code other than 0. */
    static final class Failure extends RuntimeException {
        final int code;

        Failure(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private interface Call {
        Object apply(Market.Account account) throws Exception;
    }

    private static BybitStreams streams;

    final Market market;
    private final Map<String, Spec> specs = new LinkedHashMap<>();
    /** Time in force of post-only orders, which the Market places as GTC. */
    private final Map<String, String> tifs = new ConcurrentHashMap<>();
    private final ThreadLocal<String> placing = new ThreadLocal<>();

    private BybitStandIn(Market market) {
        this.market = market;
    }

    public static void register(StandIn standIn) {
        final BybitStandIn bybit = new BybitStandIn(standIn.market(SLUG));
        bybit.add("BTCUSDT", "BTC", "USDT", "spot", new Spec(null, null, dec("0.01"), dec("0.0001"), dec("0.0001"), dec("100")));
        bybit.add("ETHUSDT", "ETH", "USDT", "spot", new Spec(null, null, dec("0.01"), dec("0.001"), dec("0.001"), dec("1000")));
        bybit.add("BTCPERP", "BTC", "USDC", "linear", new Spec("USDC", "LinearPerpetual", dec("0.1"), dec("0.001"), dec("0.001"), dec("100")));
        bybit.add("ETHPERP", "ETH", "USDC", "linear", new Spec("USDC", "LinearPerpetual", dec("0.01"), dec("0.01"), dec("0.01"), dec("1000")));
        bybit.add("BTCUSD", "BTC", "USD", "inverse", new Spec("BTC", "InversePerpetual", dec("0.5"), dec("1"), dec("1"), dec("1000000")));
        standIn.rest(SLUG)
                .on("GET", "/market/recent-trade", r -> reply(() -> bybit.trades(r)))
                .on("GET", "/market/instruments-info", r -> reply(() -> bybit.instruments(r)))
                .on("POST", "/order/create", r -> bybit.signed(r, r.body, a -> bybit.create(a, r.json())))
                .on("POST", "/order/cancel", r -> bybit.signed(r, r.body, a -> bybit.cancel(a, r.json())))
                .on("GET", "/order/(realtime|history)", r -> bybit.signed(r, r.rawQuery, a -> bybit.orders(a, r, r.group(1).equals("realtime"))))
                .on("GET", "/account/wallet-balance", r -> bybit.signed(r, r.rawQuery, a -> bybit.wallets(a, r)));
        streams = new BybitStreams(bybit);
        standIn.ws(SLUG, streams);
    }

    /** Whether an open websocket of the venue has subscribed to the topic (lets tests wait for a subscribe). */
    public static boolean subscribed(String topic) {
        return streams != null && streams.subscribed(topic);
    }

    private void add(String symbol, String base, String quote, String category, Spec spec) {
        market.addInstrument(symbol, base, quote, category);
        specs.put(symbol, spec);
    }

    private static BigDecimal dec(String text) {
        return new BigDecimal(text);
    }

    static String text(BigDecimal value) {
        return value.stripTrailingZeros().toPlainString();
    }

    static String side(String marketSide) {
        return "BUY".equals(marketSide) ? "Buy" : "Sell";
    }

    // ---- envelope and checks

    private interface Result {
        Object get() throws Exception;
    }

    private static Reply reply(Result result) {
        final Map<String, Object> body = new LinkedHashMap<>();
        try {
            final Object value = result.get();
            body.put("retCode", 0);
            body.put("retMsg", "OK");
            body.put("result", value);
        } catch (Failure f) {
            body.put("retCode", f.code);
            body.put("retMsg", f.getMessage());
            body.put("result", Map.of());
        } catch (Market.Rejected e) {
            body.put("retCode", switch (e.reason) {
                case UNKNOWN_SYMBOL -> 170121;
                case INSUFFICIENT_BALANCE -> 170131;
                case UNKNOWN_ORDER -> 110001;
                case INVALID_QTY -> 170136;
            });
            body.put("retMsg", e.getMessage());
            body.put("result", Map.of());
        } catch (Exception e) {
            body.put("retCode", 10001);
            body.put("retMsg", "bad request: " + e.getMessage());
            body.put("result", Map.of());
        }
        return Reply.json(body);
    }

    private Reply signed(Request r, String payload, Call call) {
        return reply(() -> {
            final Market.Account account = market.account(r.header("X-BAPI-API-KEY"));
            if (account == null) {
                throw new Failure(10004, "API key is invalid");
            }
            if (!"2".equals(r.header("X-BAPI-SIGN-TYPE"))) {
                throw new Failure(10004, "unsupported sign type");
            }
            final String timestamp = r.header("X-BAPI-TIMESTAMP");
            final String window = r.header("X-BAPI-RECV-WINDOW");
            if (timestamp == null) {
                throw new Failure(10001, "missing X-BAPI-TIMESTAMP");
            }
            if (Math.abs(System.currentTimeMillis() - Long.parseLong(timestamp)) > (window == null ? 5000 : Long.parseLong(window))) {
                throw new Failure(10002, "timestamp outside the receive window");
            }
            final String expected = hmac(account.secret, timestamp + account.apiKey + (window == null ? "" : window)
                    + (payload == null ? "" : payload));
            if (!expected.equals(r.header("X-BAPI-SIGN"))) {
                throw new Failure(10004, "error sign");
            }
            return call.apply(account);
        });
    }

    static String hmac(String secret, String text) {
        return Hmac.hex("HmacSHA256", secret, text);
    }

    private static String required(String value, String name) {
        if (value == null || value.isEmpty()) {
            throw new Failure(10001, "missing " + name);
        }
        return value;
    }

    /** The instrument of a symbol within a category, else 170121. */
    private Market.Instrument instrument(String category, String symbol) {
        final Market.Instrument instrument = market.instrument(symbol);
        if (instrument == null || !instrument.assetClass().equals(category)) {
            throw new Failure(170121, "invalid symbol " + symbol + " for category " + category);
        }
        return instrument;
    }

    Spec spec(String symbol) {
        return specs.get(symbol);
    }

    // ---- public routes

    private Object trades(Request r) {
        final String category = required(r.param("category"), "category");
        final String symbol = instrument(category, r.param("symbol")).symbol();
        final int limit = r.param("limit") == null ? 50 : Integer.parseInt(r.param("limit"));
        final List<Object> list = new ArrayList<>();
        for (Market.Trade t : market.trades(symbol, limit)) {
            list.add(Map.of("symbol", t.symbol(), "price", text(t.price()), "size", text(t.quantity()), "side", side(t.takerSide())));
        }
        return Map.of("category", category, "list", list);
    }

    private Object instruments(Request r) {
        final String category = required(r.param("category"), "category");
        final String baseCoin = r.param("baseCoin");
        final List<Object> list = new ArrayList<>();
        for (Market.Instrument i : market.instruments()) {
            if (!i.assetClass().equals(category) || (baseCoin != null && !baseCoin.equals(i.base()))) {
                continue;
            }
            final Spec spec = specs.get(i.symbol());
            final Map<String, Object> item = new LinkedHashMap<>();
            item.put("symbol", i.symbol());
            item.put("baseCoin", i.base());
            item.put("quoteCoin", i.quote());
            item.put("status", "Trading");
            if (spec.settleCoin() != null) {
                item.put("settleCoin", spec.settleCoin());
                item.put("contractType", spec.contractType());
            }
            final Map<String, Object> lot = new LinkedHashMap<>();
            if (spec.settleCoin() == null) {
                lot.put("basePrecision", text(spec.step()));
            }
            lot.put("minOrderQty", text(spec.minQty()));
            lot.put("maxOrderQty", text(spec.maxQty()));
            lot.put("qtyStep", text(spec.step()));
            item.put("lotSizeFilter", lot);
            item.put("priceFilter", Map.of("tickSize", text(spec.tick()), "minPrice", text(spec.tick()), "maxPrice", text(MAX_PRICE)));
            list.add(item);
        }
        return Map.of("category", category, "list", list, "nextPageCursor", "");
    }

    // ---- orders

    private Object create(Market.Account account, JsonNode body) {
        final String category = required(body.path("category").asText(null), "category");
        final Market.Instrument instrument = instrument(category, body.path("symbol").asText(null));
        final Spec spec = specs.get(instrument.symbol());
        final String side = required(body.path("side").asText(null), "side");
        final String orderType = required(body.path("orderType").asText(null), "orderType");
        // Only the upper-case values "LIMIT" and "MARKET" are accepted here and echoed back in
        // order replies. Bybit's v5 API spells them "Limit" and "Market", so those spellings get
        // retCode 10001 from this stub.
        if (!Set.of("Buy", "Sell").contains(side) || !Set.of("LIMIT", "MARKET").contains(orderType)) {
            throw new Failure(10001, "invalid side or orderType");
        }
        // Any order carrying a triggerPrice is refused with 10001. Bybit itself accepts such
        // conditional orders on this route.
        if (body.hasNonNull("triggerPrice")) {
            throw new Failure(10001, "conditional orders are not served by the stand-in");
        }
        final BigDecimal qty = new BigDecimal(required(body.path("qty").asText(null), "qty"));
        if (qty.compareTo(spec.minQty()) < 0 || qty.compareTo(spec.maxQty()) > 0
                || qty.remainder(spec.step()).signum() != 0) {
            throw new Failure(170136, "order quantity " + text(qty) + " does not fit the lot size filter");
        }
        BigDecimal price = null;
        if (orderType.equals("LIMIT")) {
            price = new BigDecimal(required(body.path("price").asText(null), "price"));
            if (price.compareTo(spec.tick()) < 0 || price.compareTo(MAX_PRICE) > 0
                    || price.remainder(spec.tick()).signum() != 0) {
                throw new Failure(170132, "order price " + text(price) + " does not fit the price filter");
            }
        }
        final String tif = orderType.equals("MARKET") ? "IOC" : body.path("timeInForce").asText("GTC");
        // Post-only is recognised only under the name "POST_ONLY". Bybit's v5 time-in-force value
        // for it is "PostOnly", which this stub does not treat as post-only.
        if (tif.equals("POST_ONLY")) {
            final List<Market.Level> best = market.levels(instrument.symbol(), side.equals("Sell"), 1);
            if (!best.isEmpty() && (side.equals("Buy") ? price.compareTo(best.get(0).price()) >= 0
                    : price.compareTo(best.get(0).price()) <= 0)) {
                throw new Failure(10001, "post-only order would take liquidity");
            }
            placing.set(tif);
        }
        final Market.Order order;
        try {
            order = market.place(account, instrument.symbol(), side, price, qty, body.path("orderLinkId").asText(null),
                    tif.equals("POST_ONLY") ? "GTC" : tif);
        } finally {
            placing.remove();
        }
        return ack(order);
    }

    /** Called for every order event: remembers the time in force of the post-only order being placed. */
    void noteTif(Market.Order order) {
        if (placing.get() != null) {
            tifs.putIfAbsent(order.id, placing.get());
        }
    }

    private Object cancel(Market.Account account, JsonNode body) {
        final String category = required(body.path("category").asText(null), "category");
        final String symbol = body.path("symbol").asText(null);
        final Market.Order found = body.hasNonNull("orderId") ? market.order(account, body.get("orderId").asText())
                : market.orderByClientId(account, required(body.path("orderLinkId").asText(null), "orderId or orderLinkId"));
        if (found == null || !found.instrument.assetClass().equals(category)
                || (symbol != null && !symbol.equals(found.instrument.symbol()))) {
            throw new Failure(110001, "order does not exist");
        }
        return ack(market.cancel(account, found.id));
    }

    private static Object ack(Market.Order order) {
        final Map<String, Object> ack = new LinkedHashMap<>();
        ack.put("orderId", order.id);
        ack.put("orderLinkId", order.clientId == null ? "" : order.clientId);
        return ack;
    }

    private Object orders(Market.Account account, Request r, boolean open) {
        final String category = required(r.param("category"), "category");
        final List<Market.Order> all = new ArrayList<>(market.orders(account, r.param("symbol")));
        Collections.reverse(all);
        final List<Object> matching = new ArrayList<>();
        for (Market.Order o : all) {
            final Spec spec = specs.get(o.instrument.symbol());
            if (o.isOpen() == open && o.instrument.assetClass().equals(category)
                    && matches(r.param("baseCoin"), o.instrument.base()) && matches(r.param("settleCoin"), spec.settleCoin())
                    && matches(r.param("orderId"), o.id) && matches(r.param("orderLinkId"), o.clientId)) {
                matching.add(order(o));
            }
        }
        // The cursor is read as a decimal offset into the filtered list, and nextPageCursor is
        // that offset as text. Bybit hands out an opaque cursor string instead.
        final int offset = r.param("cursor") == null || r.param("cursor").isEmpty() ? 0 : Integer.parseInt(r.param("cursor"));
        final int limit = r.param("limit") == null ? 20 : Integer.parseInt(r.param("limit"));
        final int end = Math.min(matching.size(), offset + limit);
        final Map<String, Object> result = new LinkedHashMap<>();
        result.put("category", category);
        result.put("list", offset >= end ? List.of() : matching.subList(offset, end));
        result.put("nextPageCursor", end < matching.size() ? String.valueOf(end) : "");
        return result;
    }

    private static boolean matches(String wanted, String value) {
        return wanted == null || wanted.equals(value);
    }

    /** An order as the realtime and history calls and the "order" topic give it. */
    Map<String, Object> order(Market.Order o) {
        final Map<String, Object> m = new LinkedHashMap<>();
        m.put("orderId", o.id);
        m.put("orderLinkId", o.clientId == null ? "" : o.clientId);
        m.put("symbol", o.instrument.symbol());
        m.put("category", o.instrument.assetClass());
        m.put("side", side(o.side));
        m.put("orderType", o.price == null ? "MARKET" : "LIMIT");
        m.put("timeInForce", tifs.getOrDefault(o.id, o.timeInForce));
        if (o.price != null) {
            m.put("price", text(o.price));
        }
        m.put("qty", text(o.quantity));
        final BigDecimal leaves = o.isOpen() ? o.remaining() : BigDecimal.ZERO;
        m.put("leavesQty", text(leaves));
        m.put("leavesValue", text(o.price == null ? BigDecimal.ZERO : leaves.multiply(o.price)));
        m.put("cumExecQty", text(o.filled));
        m.put("cumExecValue", text(o.notional));
        if (o.avgPrice() != null) {
            m.put("avgPrice", text(o.avgPrice()));
        }
        m.put("orderStatus", switch (o.status) {
            case NEW -> "New";
            case PARTIALLY_FILLED -> "PartiallyFilled";
            case FILLED -> "Filled";
            case CANCELED -> o.filled.signum() > 0 ? "PartiallyFilledCanceled" : "Cancelled";
        });
        m.put("createdTime", o.createdMs);
        m.put("updatedTime", o.updatedMs);
        return m;
    }

    // ---- wallets

    private Object wallets(Market.Account account, Request r) {
        // Only the lower-case accountType "unified" is accepted and returned. Bybit's v5
        // wallet-balance uses "UNIFIED" and also serves other account types.
        if (!"unified".equals(r.param("accountType"))) {
            throw new Failure(10001, "accountType must be unified");
        }
        final String coins = r.param("coin");
        return Map.of("list", List.of(wallet(account, coins == null ? account.balances.keySet() : List.of(coins.split(",")))));
    }

    /** The unified wallet of an account with the given coins, as wallet-balance and the "wallet" topic give it. */
    Map<String, Object> wallet(Market.Account account, Collection<String> coins) {
        final List<Object> list = new ArrayList<>();
        synchronized (market) {
            for (String coin : coins) {
                list.add(Map.of("coin", coin, "walletBalance", text(account.balance(coin))));
            }
        }
        return Map.of("accountType", "unified", "coin", list);
    }
}
