/*
 * Stand-in for Hyperliquid's server: POST /info (meta, allMids, openOrders, userFills,
 * orderStatus) and POST /exchange (order, cancel, cancelByCloid) under
 * http://localhost:8087/hyperliquid, and the websocket ws://localhost:8088/hyperliquid/ws (trades,
 * l2Book, orderUpdates, ping). An /exchange body is accepted only when the address recovered from
 * its EIP-712 signature over the msgpack hash of the action, nonce and vault byte is a known wallet;
 * that wallet is the account that trades. Asset index = position in the meta universe.
 */
package stubs.hyperliquid;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import org.java_websocket.WebSocket;
import org.msgpack.jackson.dataformat.MessagePackFactory;
import org.web3j.crypto.Hash;
import org.web3j.crypto.Keys;
import org.web3j.crypto.Sign;
import org.web3j.utils.Numeric;

import stubs.Market;
import stubs.Market.Account;
import stubs.Market.Instrument;
import stubs.Market.Order;
import stubs.Rest.Reply;
import stubs.Rest.Request;
import stubs.StandIn;
import stubs.Ws;

public final class HyperliquidStandIn {
    public static final String SLUG = "hyperliquid";
    /** Throwaway secp256k1 key made for the tests: the test wallet's signing key. */
    public static final String TEST_WALLET_KEY = "0x3409cd78286eef5db37b222b4f0e06a7b0e31bbed75de7486d6e97a5a1fd31b6";
    /** The test wallet's address (lower case), its account's key and the user the client names. */
    public static final String TEST_WALLET = org.web3j.crypto.Credentials.create(TEST_WALLET_KEY).getAddress();

    private record Coin(int szDecimals, int maxLeverage) {
    }

    /** The universe, in asset-index order. */
    private static final Map<String, Coin> COINS = new LinkedHashMap<>();
    static {
        // The universe is fixed to these three coins, while Hyperliquid lists many more.
        COINS.put("BTC", new Coin(5, 50));
        COINS.put("ETH", new Coin(4, 50));
        COINS.put("SOL", new Coin(2, 20));
    }

    private static final ObjectMapper MSGPACK = new ObjectMapper(new MessagePackFactory());
    /** EIP-712 domain "Exchange", version 1, chain 1337, zero verifying contract. */
    private static final byte[] DOMAIN_SEPARATOR =
            Numeric.hexStringToByteArray("0xd79297fcdf2ffcd4ae223d01edaa2ba214ff8f401d7c9300d995d17c82aa4040");
    private static final byte[] AGENT_TYPE = Hash.sha3("Agent(string source,bytes32 connectionId)".getBytes(StandardCharsets.UTF_8));

    private final StandIn standIn;
    private final Market market;

    private HyperliquidStandIn(StandIn standIn) {
        this.standIn = standIn;
        this.market = standIn.market(SLUG);
    }

    public static void register(StandIn standIn) {
        final HyperliquidStandIn venue = new HyperliquidStandIn(standIn);
        COINS.keySet().forEach(c -> venue.market.addInstrument(c, c, "USD", "PERP"));
        venue.market.addAccount(new Account("test-wallet", TEST_WALLET, TEST_WALLET_KEY, null));
        standIn.rest(SLUG).on("POST", "/info", venue::info).on("POST", "/exchange", venue::exchange);
        standIn.ws(SLUG, venue.new Stream());
        venue.market.onOrder(venue::pushOrder);
        venue.market.onTrade(venue::pushTrade);
    }

    // ---- /info ----

    private Reply info(Request req) {
        final JsonNode q = req.json();
        final Account account = market.account(q.path("user").asText("").toLowerCase());
        switch (q.path("type").asText()) {
            case "meta": {
                final List<Object> universe = new ArrayList<>();
                for (Instrument i : market.instruments()) {
                    final Coin c = COINS.get(i.symbol());
                    universe.add(map("name", i.symbol(), "szDecimals", c.szDecimals(), "maxLeverage", c.maxLeverage(),
                            "onlyIsolated", false));
                }
                return Reply.json(map("universe", universe));
            }
            case "allMids": {
                final Map<String, Object> mids = new LinkedHashMap<>();
                for (Instrument i : market.instruments()) {
                    final BigDecimal mid = mid(i.symbol());
                    if (mid != null) {
                        mids.put(i.symbol(), text(mid));
                    }
                }
                return Reply.json(mids);
            }
            case "openOrders": {
                final List<Object> list = new ArrayList<>();
                for (Order o : account == null ? List.<Order>of() : market.openOrders(account, null)) {
                    list.add(map("coin", o.instrument.symbol(), "limitPx", text(o.price), "oid", oid(o), "origSz",
                            text(o.quantity), "side", side(o.isBuy()), "sz", text(o.remaining()), "cloid", o.clientId,
                            "timestamp", o.createdMs, "reduceOnly", false));
                }
                return Reply.json(list);
            }
            case "userFills": {
                final List<Object> list = new ArrayList<>();
                for (Market.Fill f : account == null ? List.<Market.Fill>of() : market.fills(account, null)) {
                    final Order o = f.order();
                    list.add(map("coin", o.instrument.symbol(), "limitPx", text(f.price()), "px", text(f.price()), "sz",
                            text(f.quantity()), "side", side(o.isBuy()), "time", f.time(), "oid", oid(o), "cloid",
                            o.clientId, "crossed", !f.maker(), "tid", Long.parseLong(f.tradeId())));
                }
                return Reply.json(list);
            }
            case "orderStatus": {
                final JsonNode id = q.path("oid");
                final Order o = account == null ? null
                        : id.isNumber() ? market.order(account, id.asText()) : market.orderByClientId(account, id.asText());
                if (o == null) {
                    return Reply.json(map("status", "unknownOid"));
                }
                return Reply.json(map("status", "order", "order", map("order", map("coin", o.instrument.symbol(),
                        "side", side(o.isBuy()), "limitPx", text(o.price), "sz", text(o.remaining()), "oid", oid(o),
                        "timestamp", o.createdMs, "origSz", text(o.quantity), "tif", "IOC".equals(o.timeInForce) ? "Ioc" : "Gtc",
                        "cloid", o.clientId, "orderType", "Limit", "reduceOnly", false),
                        "status", status(o), "statusTimestamp", o.updatedMs)));
            }
            default:
                return Reply.json(map("error", "unknown info type " + q.path("type").asText()));
        }
    }

    // ---- /exchange ----

    private Reply exchange(Request req) {
        final JsonNode body = req.json();
        final JsonNode action = body.path("action");
        final String signer;
        try {
            signer = recover(action, body.path("nonce").asLong(), body.path("vaultAddress"), body.path("signature"));
        } catch (Exception e) {
            return Reply.json(map("status", "err", "response", "Invalid signature: " + e.getMessage()));
        }
        // The signer must itself be an account. Agent wallets, which Hyperliquid lets a user
        // approve to trade for it, are not known here.
        final Account account = market.account(signer);
        if (account == null) {
            return Reply.json(map("status", "err", "response", "User or API Wallet " + signer + " does not exist."));
        }
        try {
            switch (action.path("type").asText()) {
                case "order":
                    // Only the first entry of orders is placed and answered, while Hyperliquid
                    // handles the whole batch and returns one status per order. The cancel actions
                    // below likewise act on their first entry only.
                    return order(account, action.path("orders").path(0));
                case "cancel":
                    return cancel(account, action.path("cancels").path(0).path("a").asInt(-1),
                            action.path("cancels").path(0).path("o").asText(null), null);
                case "cancelByCloid":
                    return cancel(account, action.path("cancels").path(0).path("asset").asInt(-1), null,
                            action.path("cancels").path(0).path("cloid").asText(null));
                default:
                    return Reply.json(map("status", "err", "response", "Unknown action type " + action.path("type").asText()));
            }
        } catch (RuntimeException e) {
            return Reply.json(map("status", "err", "response", "Malformed action: " + e.getMessage()));
        }
    }

    /** The address that signed: keccak of msgpack(action) | nonce | vault byte, as an EIP-712 Agent message. */
    private static String recover(JsonNode action, long nonce, JsonNode vault, JsonNode signature) throws Exception {
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bytes.write(MSGPACK.writeValueAsBytes(action));
        bytes.write(ByteBuffer.allocate(8).putLong(nonce).array());
        if (vault.isTextual()) {
            bytes.write(1);
            bytes.write(Numeric.hexStringToByteArray(vault.asText()));
        } else {
            bytes.write(0);
        }
        // The source byte is always 'a', Hyperliquid's mainnet source, so a signature made with
        // testnet's 'b' source recovers to an address that is not an account here.
        final byte[] struct = Hash.sha3(concat(AGENT_TYPE, Hash.sha3(new byte[] { 'a' }), Hash.sha3(bytes.toByteArray())));
        final byte[] digest = Hash.sha3(concat(new byte[] { 0x19, 0x01 }, DOMAIN_SEPARATOR, struct));
        final Sign.SignatureData sig = new Sign.SignatureData((byte) signature.path("v").asInt(),
                Numeric.hexStringToByteArray(signature.path("r").asText()),
                Numeric.hexStringToByteArray(signature.path("s").asText()));
        final BigInteger key = Sign.signedMessageHashToKey(digest, sig);
        return "0x" + Keys.getAddress(key);
    }

    private Reply order(Account account, JsonNode o) {
        final int a = o.path("a").asInt(-1);
        final List<Instrument> instruments = market.instruments();
        if (a < 0 || a >= instruments.size()) {
            return statuses("order", map("error", "Invalid asset. asset=" + a));
        }
        final String symbol = instruments.get(a).symbol();
        final boolean buy = o.path("b").asBoolean();
        final BigDecimal px = new BigDecimal(o.path("p").asText());
        final BigDecimal sz = new BigDecimal(o.path("s").asText());
        // Only the limit time in force is read. Trigger orders and the reduce-only flag r, which
        // Hyperliquid acts on, are not handled, and every reply reports reduceOnly as false.
        final String tif = o.path("t").path("limit").path("tif").asText("Gtc");
        final String cloid = o.hasNonNull("c") ? o.get("c").asText() : null;
        // Only the size's decimals are checked, while Hyperliquid also rejects prices with more
        // than five significant figures or too many decimals.
        if (sz.stripTrailingZeros().scale() > COINS.get(symbol).szDecimals()) {
            return statuses("order", map("error", "Order has invalid size. asset=" + a));
        }
        final List<Market.Level> best = market.levels(symbol, !buy, 1);
        final boolean crosses = !best.isEmpty() && (buy ? best.get(0).price().compareTo(px) <= 0 : best.get(0).price().compareTo(px) >= 0);
        if ("Ioc".equals(tif) && !crosses) {
            return statuses("order", map("error", "Order could not immediately match against any resting orders. asset=" + a));
        }
        if ("Alo".equals(tif) && crosses) {
            return statuses("order", map("error", "Post only order would have immediately matched, bbo was "
                    + text(best.get(0).price()) + ". asset=" + a));
        }
        final Order order;
        try {
            order = market.place(account, symbol, buy ? "BUY" : "SELL", px, sz, cloid, "Ioc".equals(tif) ? "IOC" : "GTC");
        } catch (Market.Rejected e) {
            final String text = e.reason == Market.Reason.INSUFFICIENT_BALANCE ? "Insufficient margin to place order."
                    : e.getMessage();
            return statuses("order", map("error", text + " asset=" + a));
        }
        if (order.filled.signum() > 0 && !order.isOpen()) {
            return statuses("order", map("filled", map("totalSz", text(order.filled), "avgPx", text(order.avgPrice()),
                    "oid", oid(order), "cloid", cloid)));
        }
        return statuses("order", map("resting", map("oid", oid(order), "cloid", cloid)));
    }

    private Reply cancel(Account account, int asset, String oid, String cloid) {
        final List<Instrument> instruments = market.instruments();
        final Order order = oid != null ? market.order(account, oid) : market.orderByClientId(account, cloid);
        if (order == null || !order.isOpen() || asset < 0 || asset >= instruments.size()
                || !instruments.get(asset).symbol().equals(order.instrument.symbol())) {
            return statuses("cancel", map("error", "Order was never placed, already canceled, or filled. asset=" + asset));
        }
        market.cancel(account, order.id);
        return statuses("cancel", "success");
    }

    private static Reply statuses(String type, Object status) {
        return Reply.json(map("status", "ok", "response", map("type", type, "data", map("statuses", List.of(status)))));
    }

    // ---- websocket ----

    private final class Stream implements Ws.Handler {
        @Override
        public void onOpen(WebSocket conn, org.java_websocket.handshake.ClientHandshake handshake) {
            conn.setAttachment(ConcurrentHashMap.<String>newKeySet());
        }

        @Override
        public void onMessage(WebSocket conn, String message) {
            final JsonNode m;
            try {
                m = StandIn.readTree(message);
            } catch (RuntimeException e) {
                conn.send(StandIn.toJson(map("channel", "error", "data", "Invalid message: " + message)));
                return;
            }
            final String method = m.path("method").asText();
            if ("ping".equals(method)) {
                conn.send(StandIn.toJson(map("channel", "pong")));
                return;
            }
            final JsonNode sub = m.path("subscription");
            final String type = sub.path("type").asText();
            final String topic = "orderUpdates".equals(type) ? type + ":" + sub.path("user").asText().toLowerCase()
                    : type + ":" + sub.path("coin").asText();
            final Set<String> topics = conn.getAttachment();
            if (!Set.of("subscribe", "unsubscribe").contains(method) || !Set.of("trades", "l2Book", "orderUpdates").contains(type)
                    || (!"orderUpdates".equals(type) && market.instrument(sub.path("coin").asText()) == null)) {
                conn.send(StandIn.toJson(map("channel", "error", "data", "Invalid subscription " + message)));
                return;
            }
            if ("subscribe".equals(method)) {
                topics.add(topic);
            } else {
                topics.remove(topic);
            }
            conn.send(StandIn.toJson(map("channel", "subscriptionResponse", "data", map("method", method, "subscription", sub))));
            if ("subscribe".equals(method) && "l2Book".equals(type)) {
                conn.send(bookFrame(sub.path("coin").asText()));
            }
        }
    }

    private void push(String topic, String frame) {
        standIn.ws.broadcast(SLUG, c -> c.<Set<String>>getAttachment() != null && c.<Set<String>>getAttachment().contains(topic), frame);
    }

    private void pushOrder(Order o) {
        push("l2Book:" + o.instrument.symbol(), bookFrame(o.instrument.symbol()));
        push("orderUpdates:" + o.account.apiKey.toLowerCase(), StandIn.toJson(map("channel", "orderUpdates", "data",
                List.of(map("order", map("coin", o.instrument.symbol(), "side", side(o.isBuy()), "limitPx", text(o.price),
                        "sz", text(o.remaining()), "oid", oid(o), "timestamp", o.createdMs, "origSz", text(o.quantity),
                        "cloid", o.clientId), "status", status(o), "statusTimestamp", o.updatedMs)))));
    }

    private void pushTrade(Market.Trade t) {
        push("trades:" + t.symbol(), StandIn.toJson(map("channel", "trades", "data", List.of(map("coin", t.symbol(),
                "side", side("BUY".equals(t.takerSide())), "px", text(t.price()), "sz", text(t.quantity()), "time", t.time(),
                "tid", Long.parseLong(t.id()))))));
    }

    /** The whole book: bids then asks, best first, each level's size and number of orders. */
    private String bookFrame(String symbol) {
        final List<Object> sides = new ArrayList<>();
        for (boolean bids : new boolean[] { true, false }) {
            final Map<BigDecimal, Integer> counts = new TreeMap<>();
            for (Account a : market.accounts()) {
                for (Order o : market.openOrders(a, symbol)) {
                    if (o.isBuy() == bids) {
                        counts.merge(o.price.stripTrailingZeros(), 1, Integer::sum);
                    }
                }
            }
            final List<Object> levels = new ArrayList<>();
            // Every level is sent, while Hyperliquid's l2Book carries at most 20 levels per side.
            for (Market.Level l : market.levels(symbol, bids, Integer.MAX_VALUE)) {
                levels.add(map("px", text(l.price()), "sz", text(l.quantity()), "n", counts.getOrDefault(l.price(), 0)));
            }
            sides.add(levels);
        }
        return StandIn.toJson(map("channel", "l2Book", "data", map("coin", symbol, "time", System.currentTimeMillis(),
                "levels", sides)));
    }

    // ---- helpers ----

    /** (best bid + best ask) / 2, else the last trade price, else null. */
    private BigDecimal mid(String symbol) {
        final List<Market.Level> bid = market.levels(symbol, true, 1);
        final List<Market.Level> ask = market.levels(symbol, false, 1);
        if (!bid.isEmpty() && !ask.isEmpty()) {
            return bid.get(0).price().add(ask.get(0).price()).divide(BigDecimal.valueOf(2));
        }
        final List<Market.Trade> last = market.trades(symbol, 1);
        return last.isEmpty() ? null : last.get(0).price();
    }

    private static String status(Order o) {
        // Any closed order that is not FILLED is called canceled, while Hyperliquid also reports
        // other statuses, such as rejected and marginCanceled.
        return o.isOpen() ? "open" : o.status == Market.Status.FILLED ? "filled" : "canceled";
    }

    private static long oid(Order o) {
        return Long.parseLong(o.id);
    }

    private static String side(boolean buy) {
        return buy ? "B" : "A";
    }

    private static String text(BigDecimal value) {
        return value == null ? null : value.stripTrailingZeros().toPlainString();
    }

    /** An ordered JSON object from name, value pairs; null values are left out. */
    private static Map<String, Object> map(Object... kv) {
        final Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            if (kv[i + 1] != null) {
                m.put((String) kv[i], kv[i + 1]);
            }
        }
        return m;
    }

    private static byte[] concat(byte[]... parts) {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] p : parts) {
            out.writeBytes(p);
        }
        return out.toByteArray();
    }
}
