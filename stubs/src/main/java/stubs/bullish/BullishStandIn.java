/*
 * Stand-in for the Bullish server, which can't be reached here: the REST routes this client uses,
 * under http://localhost:8087/bullish (the websockets are in BullishStreams). The HMAC login checks
 * BX-PUBLIC-KEY, BX-TIMESTAMP = BX-NONCE and BX-SIGNATURE = HMAC-SHA256(secret, ts + nonce + "GET" +
 * path) and issues a token; reads need "Authorization: Bearer <token>"; POSTs also need a fresh
 * BX-NONCE, a recent BX-TIMESTAMP and BX-SIGNATURE = HMAC-SHA256(secret, hex SHA-256(ts + nonce +
 * "POST" + path + body)). Errors come back as {"message","errorCode","errorCodeName"}. Each key's
 * trading account id is its Market account's name.
 */
package stubs.bullish;

import com.fasterxml.jackson.databind.JsonNode;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;


import stubs.Hmac;
import stubs.Market;
import stubs.Market.Account;
import stubs.Rest;
import stubs.Rest.Reply;
import stubs.Rest.Request;
import stubs.StandIn;

public final class BullishStandIn {
    public static final String SLUG = "bullish";
    private static final DateTimeFormatter DATETIME =
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);
    private static final long TIMESTAMP_WINDOW_MS = 60_000;

    /** An error reply in the client's shape. */
    static final class Failed extends RuntimeException {
        final int code;
        final String name;

        Failed(int code, String name, String message) {
            super(message);
            this.code = code;
            this.name = name;
        }
    }

    final Market market;
    private final Map<String, Account> tokens = new ConcurrentHashMap<>();
    private final Map<String, Set<String>> usedNonces = new ConcurrentHashMap<>();

    private BullishStandIn(Market market) {
        this.market = market;
    }

    public static void register(StandIn standIn) {
        final Market market = standIn.market(SLUG);
        // Only these four instruments are listed, so the markets route reports just them, while
        // the real exchange lists many more markets.
        market.addInstrument("BTCUSDC", "BTC", "USDC", "SPOT");
        market.addInstrument("ETHUSDC", "ETH", "USDC", "SPOT");
        market.addInstrument("BTC-USDC-PERP", "BTC", "USDC", "PERP");
        market.addInstrument("ETH-USDC-PERP", "ETH", "USDC", "PERP");
        final BullishStandIn venue = new BullishStandIn(market);
        final Rest rest = standIn.rest(SLUG);
        rest.on("GET", "/trading-api/v1/users/hmac/login", guard(venue::login));
        rest.on("GET", "/trading-api/v1/markets", guard(r -> Reply.json(venue.instruments())));
        rest.on("GET", "/trading-api/v1/markets/([^/]+)/trades", guard(venue::trades));
        rest.on("GET", "/trading-api/v2/orders", guard(venue::orders));
        rest.on("POST", "/trading-api/v2/orders", guard(venue::place));
        rest.on("POST", "/trading-api/v2/command", guard(venue::command));
        rest.on("GET", "/trading-api/v1/accounts/asset", guard(r -> Reply.json(venue.balances(venue.bearer(r)))));
        rest.on("GET", "/trading-api/v1/accounts/trading-accounts", guard(venue::tradingAccounts));
        standIn.ws(SLUG, new BullishStreams(venue, standIn.ws));
    }

    private static Rest.Handler guard(Rest.Handler handler) {
        return r -> {
            try {
                return handler.handle(r);
            } catch (Failed e) {
                return Reply.json(400, row("message", e.getMessage(), "errorCode", e.code, "errorCodeName", e.name));
            } catch (Market.Rejected e) {
                final int code = switch (e.reason) {
                    case UNKNOWN_SYMBOL -> 2009;
                    case INVALID_QTY -> 2004;
                    case INSUFFICIENT_BALANCE -> 3003;
                    case UNKNOWN_ORDER -> 3002;
                };
                return Reply.json(400, row("message", e.getMessage(), "errorCode", code, "errorCodeName", e.reason.name()));
            }
        };
    }

    // ---- authentication

    private Reply login(Request r) {
        final Account account = market.account(r.header("BX-PUBLIC-KEY"));
        final String ts = r.header("BX-TIMESTAMP");
        if (account == null) {
            throw new Failed(2001, "UNAUTHORIZED", "unknown api key");
        }
        checkTimestamp(ts);
        if (!ts.equals(r.header("BX-NONCE"))) {
            throw new Failed(2035, "INVALID_NONCE", "login nonce must equal the timestamp");
        }
        checkSignature(account, ts + r.header("BX-NONCE") + "GET" + r.path, r);
        // The token is a random UUID that stays valid until the process ends, unlike the real
        // exchange, which issues a JWT that expires.
        final String token = UUID.randomUUID().toString();
        tokens.put(token, account);
        return Reply.json(row("authorizer", account.apiKey, "ownerAuthorizer", account.apiKey, "token", token));
    }

    Account token(String token) {
        return token == null ? null : tokens.get(token);
    }

    private Account bearer(Request r) {
        final String header = r.header("Authorization");
        final Account account = header != null && header.startsWith("Bearer ") ? token(header.substring(7)) : null;
        if (account == null) {
            throw new Failed(2001, "UNAUTHORIZED", "missing or unknown bearer token");
        }
        return account;
    }

    /** A signed POST: bearer token, recent timestamp, fresh nonce and the HMAC of the hex SHA-256 digest. */
    private Account signed(Request r) throws Exception {
        final Account account = bearer(r);
        final String ts = r.header("BX-TIMESTAMP");
        final String nonce = r.header("BX-NONCE");
        checkTimestamp(ts);
        final byte[] digest = MessageDigest.getInstance("SHA-256")
                .digest((ts + nonce + r.method + r.path + r.body).getBytes(StandardCharsets.UTF_8));
        checkSignature(account, HexFormat.of().formatHex(digest), r);
        final String token = r.header("Authorization").substring(7);
        if (nonce == null || !usedNonces.computeIfAbsent(token, t -> ConcurrentHashMap.newKeySet()).add(nonce)) {
            throw new Failed(2035, "INVALID_NONCE", "nonce missing or already used");
        }
        return account;
    }

    private static void checkTimestamp(String ts) {
        try {
            if (Math.abs(System.currentTimeMillis() - Long.parseLong(ts)) <= TIMESTAMP_WINDOW_MS) {
                return;
            }
        } catch (NumberFormatException e) {
            // falls through to the error
        }
        throw new Failed(2001, "UNAUTHORIZED", "BX-TIMESTAMP missing or outside the window");
    }

    private static void checkSignature(Account account, String text, Request r) {
        if (!Hmac.hex("HmacSHA256", account.secret, text).equals(r.header("BX-SIGNATURE"))) {
            throw new Failed(2001, "UNAUTHORIZED", "invalid signature");
        }
    }

    // ---- routes

    private Reply place(Request r) throws Exception {
        final Account account = signed(r);
        final JsonNode body = r.json();
        checkAccount(account, body);
        final String type = text(body, "type");
        if (!"V3CreateOrder".equals(text(body, "commandType")) || !"LIMIT".equals(type) && !"MARKET".equals(type)) {
            throw new Failed(2013, "INVALID_ORDER_TYPE", "expected V3CreateOrder of type LIMIT or MARKET");
        }
        final String side = text(body, "side");
        if (!"BUY".equals(side) && !"SELL".equals(side)) {
            throw new Failed(2008, "INVALID_SIDE", "side must be BUY or SELL");
        }
        final BigDecimal price = "MARKET".equals(type) ? null : decimal(body, "price", 2012);
        if ("LIMIT".equals(type) && (price == null || price.signum() <= 0)) {
            throw new Failed(2012, "INVALID_PRICE", "a limit order needs a positive price");
        }
        final Market.Order order = market.place(account, text(body, "symbol"), side, price, decimal(body, "quantity", 2004),
                text(body, "clientOrderId"), text(body, "timeInForce"));
        return Reply.json(row("message", "Command acknowledged - CreateOrder", "requestId", market.nextId(),
                "orderId", order.id));
    }

    private Reply command(Request r) throws Exception {
        final Account account = signed(r);
        final JsonNode body = r.json();
        checkAccount(account, body);
        final String commandType = String.valueOf(text(body, "commandType"));
        String orderId = null;
        switch (commandType) {
            case "V3CancelOrder" -> orderId = body.hasNonNull("orderId") ? market.cancel(account, text(body, "orderId")).id
                    : market.cancelByClientId(account, text(body, "clientOrderId")).id;
            case "V1CancelAllOrders", "V1CancelAllOrdersByMarket" -> {
                final String symbol = commandType.endsWith("ByMarket") ? text(body, "symbol") : null;
                market.openOrders(account, symbol).forEach(o -> market.cancel(account, o.id));
            }
            default -> throw new Failed(2016, "UNKNOWN_REQUEST_TYPE", "unknown commandType " + commandType);
        }
        return Reply.json(row("message", "Command acknowledged - " + commandType, "requestId", market.nextId(),
                "orderId", orderId));
    }

    private Reply orders(Request r) {
        final Account account = bearer(r);
        final List<Map<String, Object>> rows = new ArrayList<>();
        for (Market.Order o : market.orders(account, r.param("symbol"))) {
            if (matches(r.param("clientOrderId"), o.clientId) && matches(r.param("side"), o.side)
                    && matches(r.param("status"), status(o)) && matches(r.param("tradingAccount"), account.name)) {
                rows.add(orderRow(o));
            }
        }
        Collections.reverse(rows);
        return Reply.json(rows);
    }

    private Reply trades(Request r) {
        final String symbol = r.group(1);
        if (market.instrument(symbol) == null) {
            throw new Market.Rejected(Market.Reason.UNKNOWN_SYMBOL, "unknown symbol " + symbol);
        }
        return Reply.json(market.trades(symbol, 100).stream().map(BullishStandIn::tradeRow).toList());
    }

    private List<Map<String, Object>> instruments() {
        final List<Map<String, Object>> rows = new ArrayList<>();
        for (Market.Instrument i : market.instruments()) {
            rows.add(row("marketId", rows.size() + 1, "symbol", i.symbol(), "quoteSymbol", i.quote(), "baseSymbol", i.base(),
                    "orderTypes", List.of("LIMIT", "MARKET"), "spotTradingEnabled", "SPOT".equals(i.assetClass()),
                    "marketEnabled", true, "createOrderEnabled", true, "cancelOrderEnabled", true));
        }
        return rows;
    }

    private Reply tradingAccounts(Request r) {
        final Account account = bearer(r);
        // The borrowing, lending and defaulted flags are fixed strings here, whatever the account
        // does, where the exchange reports the account's actual state.
        return Reply.json(List.of(row("tradingAccountId", account.name, "tradingAccountName", account.name,
                "isBorrowing", "false", "isLending", "false", "isDefaulted", "false")));
    }

    // ---- rows, shared with the streams

    /** One row per asset the account holds; locked is what its open orders hold back. */
    List<Map<String, Object>> balances(Account account) {
        synchronized (market) {
            return account.balances.keySet().stream().map(asset -> balanceRow(account, asset)).toList();
        }
    }

    Map<String, Object> balanceRow(Account account, String asset) {
        synchronized (market) {
            return balanceRowLocked(account, asset);
        }
    }

    private Map<String, Object> balanceRowLocked(Account account, String asset) {
        BigDecimal locked = BigDecimal.ZERO;
        for (Market.Order o : market.openOrders(account, null)) {
            if (o.price != null && o.isBuy() && asset.equals(o.instrument.quote())) {
                locked = locked.add(o.remaining().multiply(o.price));
            } else if (!o.isBuy() && asset.equals(o.instrument.base())) {
                locked = locked.add(o.remaining());
            }
        }
        final long updated = market.fills(account, null).stream()
                .filter(f -> asset.equals(f.order().instrument.base()) || asset.equals(f.order().instrument.quote()))
                .mapToLong(Market.Fill::time).max().orElse(0);
        // Borrowed and loaned quantities are always "0" in this stub, while the exchange reports
        // the account's real borrowing and lending.
        return row("tradingAccountId", account.name, "assetId", asset, "assetSymbol", asset,
                "availableQuantity", plain(account.balance(asset).subtract(locked)), "borrowedQuantity", "0",
                "lockedQuantity", plain(locked), "loanedQuantity", "0",
                "updatedAtDatetime", updated == 0 ? null : DATETIME.format(Instant.ofEpochMilli(updated)),
                "updatedAtTimestamp", updated == 0 ? null : String.valueOf(updated));
    }

    static Map<String, Object> orderRow(Market.Order o) {
        return row("clientOrderId", o.clientId, "orderId", o.id, "symbol", o.instrument.symbol(),
                "price", plain(o.price), "averageFillPrice", plain(o.avgPrice()), "quantity", plain(o.quantity),
                "quantityFilled", plain(o.filled), "side", o.side, "type", o.price == null ? "MARKET" : "LIMIT",
                "timeInForce", o.timeInForce, "status", status(o), "createdAtDatetime", datetime(o.createdMs),
                "createdAtTimestamp", String.valueOf(o.createdMs));
    }

    static Map<String, Object> tradeRow(Market.Trade t) {
        return row("tradeId", t.id(), "symbol", t.symbol(), "price", plain(t.price()), "quantity", plain(t.quantity()),
                "quoteAmount", plain(t.price().multiply(t.quantity())), "side", t.takerSide(),
                "createdAtTimestamp", String.valueOf(t.time()), "createdAtDatetime", datetime(t.time()),
                "publishedAtTimestamp", String.valueOf(t.time()));
    }

    static Map<String, Object> fillRow(Market.Fill f) {
        final Map<String, Object> row = tradeRow(new Market.Trade(f.tradeId(), f.order().instrument.symbol(), f.price(),
                f.quantity(), f.order().side, f.time()));
        row.put("orderId", f.order().id);
        row.put("isTaker", !f.maker());
        return row;
    }

    /** The account's perpetual position in a symbol, from its fills there. */
    Map<String, Object> positionRow(Account account, String symbol) {
        BigDecimal quantity = BigDecimal.ZERO;
        BigDecimal notional = BigDecimal.ZERO;
        final List<Market.Fill> fills = market.fills(account, symbol);
        for (Market.Fill f : fills) {
            final BigDecimal signed = f.order().isBuy() ? f.quantity() : f.quantity().negate();
            quantity = quantity.add(signed);
            notional = notional.add(signed.multiply(f.price()));
        }
        final long first = fills.isEmpty() ? 0 : fills.get(0).time();
        final long last = fills.isEmpty() ? 0 : fills.get(fills.size() - 1).time();
        return row("tradingAccountId", account.name, "symbol", symbol, "side", quantity.signum() < 0 ? "SELL" : "BUY",
                "quantity", plain(quantity.abs()), "notional", plain(notional.abs()), "entryNotional", plain(notional.abs()),
                "createdAtDatetime", datetime(first), "createdAtTimestamp", String.valueOf(first),
                "updatedAtDatetime", datetime(last), "updatedAtTimestamp", String.valueOf(last));
    }

    static String status(Market.Order o) {
        return switch (o.status) {
            case NEW, PARTIALLY_FILLED -> "OPEN";
            case FILLED -> "CLOSED";
            case CANCELED -> "CANCELLED";
        };
    }

    static String datetime(long ms) {
        return DATETIME.format(Instant.ofEpochMilli(ms));
    }

    static String plain(BigDecimal value) {
        return value == null ? null : value.stripTrailingZeros().toPlainString();
    }

    /** A JSON object from name/value pairs, leaving out null values. */
    static Map<String, Object> row(Object... pairs) {
        final Map<String, Object> row = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            if (pairs[i + 1] != null) {
                row.put((String) pairs[i], pairs[i + 1]);
            }
        }
        return row;
    }

    private static void checkAccount(Account account, JsonNode body) {
        if (!account.name.equals(text(body, "tradingAccountId"))) {
            throw new Failed(2010, "ACCOUNT_DOES_NOT_EXIST", "tradingAccountId is not an account of this key");
        }
    }

    private static boolean matches(String wanted, String value) {
        return wanted == null || wanted.equals(value);
    }

    private static String text(JsonNode node, String name) {
        return node.hasNonNull(name) ? node.get(name).asText() : null;
    }

    private static BigDecimal decimal(JsonNode node, String name, int code) {
        try {
            return node.hasNonNull(name) ? new BigDecimal(node.get(name).asText()) : null;
        } catch (NumberFormatException e) {
            throw new Failed(code, "INVALID_" + name.toUpperCase(), name + " is not a number");
        }
    }
}
