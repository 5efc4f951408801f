/*
 * Stand-in for KuCoin's servers: the websocket side, ws://localhost:8088/kucoin/spot and
 * ws://localhost:8088/kucoin/futures, opened with ?token=...&connectId=... from a bullet route (an
 * unknown token, or one of the other base, is refused). It greets with welcome, acks subscribe
 * and unsubscribe, answers ping with pong, and pushes frames of the subscribed topics computed
 * from the Market: ticker and level-2 changes to anyone, order, balance and position frames to
 * the sockets of the order's own key.
 */
package stubs.kucoin;

import com.fasterxml.jackson.databind.JsonNode;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;

import stubs.Market;
import stubs.Market.Account;
import stubs.Market.Order;
import stubs.Rest;
import stubs.StandIn;
import stubs.Ws;
import stubs.kucoin.KucoinStandIn.Base;
import stubs.kucoin.KucoinStandIn.Token;

import static stubs.kucoin.KucoinStandIn.MULTIPLIER;
import static stubs.kucoin.KucoinStandIn.SLUG;
import static stubs.kucoin.KucoinStandIn.str;

final class KucoinSocket {

    /** One open socket: its base, the key of a private token (null for public) and its topics. */
    private record Conn(Base base, Account account, Set<String> topics) {
    }

    private KucoinSocket() {
    }

    static void register(StandIn standIn, Base spot, Base futures) {
        standIn.ws(SLUG, new Ws.Handler() {
            @Override
            public boolean accept(ClientHandshake handshake) {
                return token(handshake) != null;
            }

            @Override
            public void onOpen(WebSocket conn, ClientHandshake handshake) {
                final Token token = token(handshake);
                conn.setAttachment(new Conn(token.base(), token.account(), ConcurrentHashMap.newKeySet()));
                conn.send(reply(query(handshake).get("connectId"), "welcome"));
            }

            @Override
            public void onMessage(WebSocket conn, String message) {
                final Conn c = conn.getAttachment();
                final JsonNode m = StandIn.readTree(message);
                final String id = KucoinStandIn.text(m, "id");
                final String topic = KucoinStandIn.text(m, "topic");
                switch (String.valueOf(KucoinStandIn.text(m, "type"))) {
                    case "subscribe" -> {
                        if (topic != null) {
                            c.topics().add(topic);
                        }
                        // Every subscribe and unsubscribe gets an ack here, whether or not the
                        // request asks for one and even when its topic is missing; KuCoin sends
                        // the ack only when the request sets response to true.
                        conn.send(reply(id, "ack"));
                    }
                    case "unsubscribe" -> {
                        if (topic != null) {
                            c.topics().remove(topic);
                        }
                        conn.send(reply(id, "ack"));
                    }
                    // This stub only answers pings and never closes a quiet socket, whereas KuCoin
                    // drops a connection that sends no ping within its ping timeout.
                    case "ping" -> conn.send(reply(id, "pong"));
                    default -> {
                    }
                }
            }
        });
        for (Base b : List.of(spot, futures)) {
            final Feeds feeds = new Feeds(standIn.ws, b);
            b.market.onOrder(feeds::order);
            b.market.onFill(feeds::fill);
        }
    }

    private static Map<String, String> query(ClientHandshake handshake) {
        final String resource = handshake.getResourceDescriptor();
        final int q = resource.indexOf('?');
        return Rest.Request.parse(q < 0 ? null : resource.substring(q + 1));
    }

    /** The token of the handshake if it was handed out for the base of the handshake's path. */
    private static Token token(ClientHandshake handshake) {
        final String resource = handshake.getResourceDescriptor();
        final String path = resource.indexOf('?') < 0 ? resource : resource.substring(0, resource.indexOf('?'));
        final String token = query(handshake).get("token");
        final Token found = token == null ? null : KucoinStandIn.TOKENS.get(token);
        return found != null && path.equals("/" + SLUG + "/" + found.base().name) ? found : null;
    }

    private static String reply(String id, String type) {
        final Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", id);
        m.put("type", type);
        return StandIn.toJson(m);
    }

    /** The frames of one base, pushed from its Market's order and fill events. */
    private static final class Feeds {
        private final Ws ws;
        private final Base b;
        private final String tickerTopic;
        private final String bookTopic;
        private final String orderTopic;
        private final String balanceTopic;
        /** Last pushed ticker state per symbol: best bid and ask with sizes, last trade. */
        private final Map<String, String> tickers = new ConcurrentHashMap<>();
        /** Last pushed book per symbol: "buy|sell price" to size. */
        private final Map<String, Map<String, BigDecimal>> books = new ConcurrentHashMap<>();
        /** Orders whose open frame was pushed. */
        private final Set<String> announced = ConcurrentHashMap.newKeySet();
        private final AtomicLong sequence = new AtomicLong();

        Feeds(Ws ws, Base b) {
            this.ws = ws;
            this.b = b;
            tickerTopic = b.perp ? "/contractMarket/ticker" : "/market/ticker";
            bookTopic = b.perp ? "/contractMarket/level2" : "/market/level2";
            orderTopic = b.perp ? "/contractMarket/tradeOrders" : "/spotMarket/tradeOrdersV2";
            balanceTopic = b.perp ? "/contractAccount/wallet" : "/account/balance";
        }

        void order(Order o) {
            final String symbol = o.instrument.symbol();
            book(symbol);
            ticker(symbol);
            if (o.isOpen() && announced.add(o.id)) {
                privateOrder(o, "open", "open", null);
            } else if (o.status == Market.Status.CANCELED) {
                privateOrder(o, "canceled", "done", null);
            }
            balance(o.account, b.perp || o.isBuy() ? o.instrument.quote() : o.instrument.base(), "trade.hold");
        }

        void fill(Market.Fill f) {
            final Order o = f.order();
            privateOrder(o, "match", "match", f);
            if (o.status == Market.Status.FILLED) {
                privateOrder(o, "filled", "done", null);
            }
            if (b.perp) {
                position(f);
            } else {
                balance(o.account, o.instrument.base(), "trade.setted");
            }
            balance(o.account, o.instrument.quote(), "trade.setted");
        }

        private void push(String topic, String symbol, Account owner, String subject, Map<String, Object> data) {
            for (String form : symbol == null ? List.of(topic) : List.of(topic, topic + ":" + symbol)) {
                final String frame = StandIn.toJson(Map.of("type", "message", "topic", form, "subject", subject, "data", data));
                ws.broadcast(SLUG, conn -> {
                    final Conn c = conn.getAttachment();
                    return c != null && c.base() == b && c.topics().contains(form) && (owner == null || owner == c.account());
                }, frame);
            }
        }

        private void ticker(String symbol) {
            final List<Market.Level> bids = b.market.levels(symbol, true, 1);
            final List<Market.Level> asks = b.market.levels(symbol, false, 1);
            final List<Market.Trade> last = b.market.trades(symbol, 1);
            final Market.Level bid = bids.isEmpty() ? null : bids.get(0);
            final Market.Level ask = asks.isEmpty() ? null : asks.get(0);
            final Market.Trade trade = last.isEmpty() ? null : last.get(0);
            final String state = bid + "/" + ask + "/" + (trade == null ? null : trade.id());
            if (state.equals(tickers.put(symbol, state))) {
                return;
            }
            final Map<String, Object> d = new LinkedHashMap<>();
            d.put("sequence", b.perp ? sequence.incrementAndGet() : String.valueOf(sequence.incrementAndGet()));
            d.put("price", trade == null ? null : str(trade.price()));
            d.put("size", trade == null ? null : str(trade.quantity()));
            d.put(b.perp ? "bestBidPrice" : "bestBid", bid == null ? null : str(bid.price()));
            d.put("bestBidSize", bid == null ? null : str(bid.quantity()));
            d.put(b.perp ? "bestAskPrice" : "bestAsk", ask == null ? null : str(ask.price()));
            d.put("bestAskSize", ask == null ? null : str(ask.quantity()));
            d.put(b.perp ? "ts" : "time", System.currentTimeMillis());
            push(tickerTopic, symbol, null, b.perp ? "ticker" : "trade.ticker", d);
        }

        /** Pushes the levels that changed since the last push; size 0 means the level is gone. */
        private void book(String symbol) {
            final Map<String, BigDecimal> now = new LinkedHashMap<>();
            for (boolean bids : new boolean[] {true, false}) {
                b.market.levels(symbol, bids, Integer.MAX_VALUE)
                        .forEach(l -> now.put((bids ? "buy " : "sell ") + str(l.price()), l.quantity()));
            }
            final Map<String, BigDecimal> before = books.getOrDefault(symbol, Map.of());
            final Map<String, BigDecimal> changes = new LinkedHashMap<>();
            now.forEach((k, v) -> {
                if (before.get(k) == null || before.get(k).compareTo(v) != 0) {
                    changes.put(k, v);
                }
            });
            before.keySet().stream().filter(k -> !now.containsKey(k)).forEach(k -> changes.put(k, BigDecimal.ZERO));
            books.put(symbol, now);
            if (changes.isEmpty()) {
                return;
            }
            final long time = System.currentTimeMillis();
            final List<List<String>> asks = new ArrayList<>();
            final List<List<String>> bids = new ArrayList<>();
            long first = 0;
            long seq = 0;
            for (Map.Entry<String, BigDecimal> e : changes.entrySet()) {
                seq = sequence.incrementAndGet();
                first = first == 0 ? seq : first;
                final String[] sidePrice = e.getKey().split(" ");
                if (b.perp) {
                    final Map<String, Object> d = new LinkedHashMap<>();
                    d.put("sequence", seq);
                    d.put("change", sidePrice[1] + "," + sidePrice[0] + "," + str(e.getValue()));
                    d.put("timestamp", time);
                    push(bookTopic, symbol, null, "level2", d);
                } else {
                    ("buy".equals(sidePrice[0]) ? bids : asks).add(List.of(sidePrice[1], str(e.getValue()), String.valueOf(seq)));
                }
            }
            if (!b.perp) {
                final Map<String, Object> d = new LinkedHashMap<>();
                d.put("changes", Map.of("asks", asks, "bids", bids));
                d.put("sequenceStart", first);
                d.put("sequenceEnd", seq);
                d.put("symbol", symbol);
                d.put("time", time);
                push(bookTopic, symbol, null, "trade.l2update", d);
            }
        }

        private void privateOrder(Order o, String type, String status, Market.Fill fill) {
            final Map<String, Object> d = new LinkedHashMap<>();
            d.put("symbol", o.instrument.symbol());
            d.put("orderType", o.price == null ? "market" : "limit");
            d.put("side", o.side.toLowerCase());
            d.put("orderId", o.id);
            d.put("clientOid", o.clientId);
            d.put("type", type);
            d.put("status", status);
            d.put("orderTime", o.createdMs);
            d.put("ts", o.updatedMs);
            d.put("size", str(o.quantity));
            d.put("originSize", str(o.quantity));
            d.put("filledSize", str(o.filled));
            d.put("remainSize", str(o.isOpen() ? o.remaining() : BigDecimal.ZERO));
            d.put("price", str(o.price));
            if (fill != null) {
                d.put("matchSize", str(fill.quantity()));
                d.put("matchPrice", str(fill.price()));
                d.put("tradeId", fill.tradeId());
                d.put("liquidity", fill.maker() ? "maker" : "taker");
            }
            if (o.status == Market.Status.CANCELED) {
                d.put("canceledSize", str(o.remaining()));
            }
            push(orderTopic, o.instrument.symbol(), o.account, "orderChange", d);
        }

        /**
         * Spot: total, held (a resting buy holds price x size of the quote, a sell its size of the
         * base) and available. Futures: the settle currency's balance, held margin (notional of
         * the resting orders over their leverage) and what is left available.
         */
        private void balance(Account account, String currency, String event) {
            BigDecimal hold = BigDecimal.ZERO;
            for (Order o : b.market.openOrders(account, null)) {
                if (b.perp && o.instrument.quote().equals(currency)) {
                    hold = hold.add(o.price.multiply(o.remaining()).multiply(MULTIPLIER)
                            .divide(BigDecimal.valueOf(b.leverage(o)), 8, RoundingMode.HALF_EVEN));
                } else if (!b.perp && (o.isBuy() ? o.instrument.quote() : o.instrument.base()).equals(currency)) {
                    hold = hold.add(o.isBuy() ? o.price.multiply(o.remaining()) : o.remaining());
                }
            }
            final BigDecimal total = account.balance(currency);
            final Map<String, Object> d = new LinkedHashMap<>();
            if (b.perp) {
                d.put("availableBalance", str(total.subtract(hold)));
                d.put("holdBalance", str(hold));
                d.put("currency", currency);
                d.put("timestamp", System.currentTimeMillis());
                push(balanceTopic, null, account, "availableBalance.change", d);
            } else {
                d.put("currency", currency);
                d.put("total", str(total));
                d.put("available", str(total.subtract(hold)));
                d.put("hold", str(hold));
                d.put("relationEvent", event);
                d.put("time", System.currentTimeMillis());
                push(balanceTopic, null, account, "account.balance", d);
            }
        }

        /** The key's position on the symbol from its fills: signed size, cost and average entry. */
        private void position(Market.Fill f) {
            final Order o = f.order();
            BigDecimal qty = BigDecimal.ZERO;
            BigDecimal cost = BigDecimal.ZERO;
            for (Market.Fill each : b.market.fills(o.account, o.instrument.symbol())) {
                final BigDecimal signed = each.order().isBuy() ? each.quantity() : each.quantity().negate();
                qty = qty.add(signed);
                cost = cost.add(signed.multiply(each.price()).multiply(MULTIPLIER));
            }
            final Map<String, Object> d = new LinkedHashMap<>();
            d.put("symbol", o.instrument.symbol());
            d.put("currentQty", str(qty));
            d.put("currentCost", str(cost));
            d.put("avgEntryPrice", qty.signum() == 0 ? null
                    : str(cost.divide(qty.multiply(MULTIPLIER), 8, RoundingMode.HALF_EVEN)));
            d.put("markPrice", str(f.price()));
            d.put("isOpen", qty.signum() != 0);
            d.put("realLeverage", b.leverage(o));
            d.put("settleCurrency", o.instrument.quote());
            d.put("changeReason", "positionChange");
            d.put("currentTimestamp", f.time());
            push("/contract/position", o.instrument.symbol(), o.account, "position.change", d);
        }
    }
}
