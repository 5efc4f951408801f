/*
 * Stand-in for Gate.io's server: the REST API v4 routes this client uses, served from the shared
 * Market of the venue "gateio". Spot pairs keep their names as Market symbols; a futures or
 * delivery contract is held as "<product>/<settle>/<contract>". Signed routes need KEY, Timestamp
 * and SIGN (HMAC-SHA512 over method, path, query, SHA-512 of the body and timestamp); errors go
 * out as {"label","message"}. Orders, books, trades, candles, tickers, balances and positions all
 * come from the Market. Order routes are in GateIOOrders.
 */
package stubs.gateio;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;


import stubs.Hmac;
import stubs.Market;
import stubs.Rest;
import stubs.Rest.Reply;
import stubs.Rest.Request;
import stubs.StandIn;

public final class GateIOStandIn {
    public static final String SLUG = "gateio";
    static final String V4 = "/api/v4";
    /** The product and settle of a futures or delivery path: groups 1 and 2. */
    static final String CONTRACTS = V4 + "/(futures|delivery)/([a-z]+)";
    private static final long MAX_SKEW_SECONDS = 60;
    private static final long DAY_MS = 86_400_000L;

    final Market market;

    /** An error answered in Gate.io's shape. */
    static final class Refused extends RuntimeException {
        final int status;
        final String label;

        Refused(int status, String label, String message) {
            super(message);
            this.status = status;
            this.label = label;
        }
    }

    interface Call {
        Object apply(Request request, Market.Account account) throws Exception;
    }

    private GateIOStandIn(Market market) {
        this.market = market;
    }

    public static void register(StandIn standIn) {
        final Market market = standIn.market(SLUG);
        market.addInstrument("BTC_USDT", "BTC", "USDT", "SPOT");
        market.addInstrument("ETH_USDT", "ETH", "USDT", "SPOT");
        for (String contract : List.of("futures/usdt/BTC_USDT", "futures/usdt/ETH_USDT", "delivery/usdt/BTC_USDT_20300101")) {
            // contracts and settle margin are their own assets, apart from the spot wallets
            market.addInstrument(contract, contract, contract.substring(0, contract.lastIndexOf('/')),
                    contract.startsWith("futures") ? "PERP" : "FUTURE");
        }
        final GateIOStandIn gate = new GateIOStandIn(market);
        final GateIOOrders orders = new GateIOOrders(gate);
        final Rest rest = standIn.rest(SLUG);
        rest.on("GET", V4 + "/spot/trades", gate.open(gate::trades))
                .on("GET", V4 + "/spot/currency_pairs", gate.open((r, a) -> gate.instruments("").stream()
                        .map(GateIOStandIn::pair).collect(Collectors.toList())))
                .on("GET", V4 + "/spot/currency_pairs/([^/]+)", gate.open((r, a) -> pair(gate.instrument("", r.group(1)))))
                .on("GET", CONTRACTS + "/contracts", gate.open((r, a) -> gate.instruments(scope(r)).stream()
                        .map(gate::contract).collect(Collectors.toList())))
                .on("GET", CONTRACTS + "/contracts/([^/]+)", gate.open((r, a) -> gate.contract(gate.instrument(scope(r), r.group(3)))))
                .on("GET", V4 + "/spot/candlesticks", gate.open(gate::candles))
                .on("GET", CONTRACTS + "/candlesticks", gate.open(gate::candles))
                .on("GET", V4 + "/spot/tickers", gate.open(gate::tickers))
                .on("GET", CONTRACTS + "/tickers", gate.open(gate::tickers))
                .on("GET", V4 + "/spot/order_book", gate.open(gate::book))
                .on("GET", CONTRACTS + "/order_book", gate.open(gate::book))
                .on("GET", V4 + "/account/detail", gate.signed((r, a) -> Map.of("user_id", gate.userId(a))));
        orders.routes(rest);
    }

    /** "" for a spot path, else "<product>/<settle>/". */
    static String scope(Request request) {
        return request.path.matches(CONTRACTS + "/.+") ? request.group(1) + "/" + request.group(2) + "/" : "";
    }

    Rest.Handler open(Call call) {
        return r -> answer(r, call, null);
    }

    Rest.Handler signed(Call call) {
        return r -> {
            final Market.Account account;
            try {
                account = authenticate(r);
            } catch (Refused e) {
                return error(e.status, e.label, e.getMessage());
            }
            return answer(r, call, account);
        };
    }

    private static Reply answer(Request r, Call call, Market.Account account) throws Exception {
        final boolean spot = scope(r).isEmpty();
        try {
            return Reply.json(call.apply(r, account));
        } catch (Refused e) {
            return error(e.status, e.label, e.getMessage());
        } catch (NumberFormatException e) {
            return error(400, "INVALID_PARAM_VALUE", "Invalid number: " + e.getMessage());
        } catch (Market.Rejected e) {
            return switch (e.reason) {
                case UNKNOWN_SYMBOL -> error(400, spot ? "INVALID_CURRENCY_PAIR" : "CONTRACT_NOT_FOUND", e.getMessage());
                case INSUFFICIENT_BALANCE -> error(400, spot ? "BALANCE_NOT_ENOUGH" : "INSUFFICIENT_AVAILABLE", e.getMessage());
                case UNKNOWN_ORDER -> error(404, "ORDER_NOT_FOUND", "Order not found");
                case INVALID_QTY -> error(400, spot ? "AMOUNT_TOO_LITTLE" : "SIZE_TOO_SMALL", e.getMessage());
            };
        }
    }

    static Reply error(int status, String label, String message) {
        return Reply.json(status, Map.of("label", label, "message", message));
    }

    /** The account of KEY when Timestamp is recent and SIGN matches its secret over the request as received. */
    private Market.Account authenticate(Request r) throws Exception {
        final String key = r.header("KEY");
        final String timestamp = r.header("Timestamp");
        final String sign = r.header("SIGN");
        if (key == null || timestamp == null || sign == null) {
            throw new Refused(401, "MISSING_REQUIRED_HEADER", "Missing required header: KEY, Timestamp or SIGN");
        }
        final Market.Account account = market.account(key);
        if (account == null) {
            throw new Refused(401, "INVALID_KEY", "Invalid key provided");
        }
        if (!timestamp.matches("\\d{1,12}")
                || Math.abs(System.currentTimeMillis() / 1000 - Long.parseLong(timestamp)) > MAX_SKEW_SECONDS) {
            throw new Refused(401, "REQUEST_EXPIRED", "Request timestamp out of window");
        }
        final String payload = r.method + "\n" + r.path + "\n" + (r.rawQuery == null ? "" : r.rawQuery) + "\n"
                + hex(MessageDigest.getInstance("SHA-512").digest(r.body.getBytes(StandardCharsets.UTF_8))) + "\n" + timestamp;
        if (!Hmac.hex("HmacSHA512", account.secret, payload).equals(sign)) {
            throw new Refused(401, "INVALID_SIGNATURE", "Signature mismatch");
        }
        return account;
    }

    private static String hex(byte[] bytes) {
        final StringBuilder b = new StringBuilder();
        for (byte x : bytes) {
            b.append(String.format("%02x", x));
        }
        return b.toString();
    }

    /**
     * The id is 10001 plus the account's place in the Market, and /account/detail answers with
     * nothing else, while Gate.io's account detail also carries fields such as the key mode and
     * tier.
     */
    long userId(Market.Account account) {
        return 10001 + market.accounts().indexOf(account);
    }

    /** The spot pairs ("") or the contracts of one product and settle. */
    List<Market.Instrument> instruments(String scope) {
        return market.instruments().stream()
                .filter(i -> scope.isEmpty() ? "SPOT".equals(i.assetClass()) : i.symbol().startsWith(scope))
                .collect(Collectors.toList());
    }

    Market.Instrument instrument(String scope, String name) {
        final Market.Instrument instrument = name == null || name.contains("/") ? null : market.instrument(scope + name);
        if (instrument == null) {
            throw scope.isEmpty() ? new Refused(400, "INVALID_CURRENCY_PAIR", "Invalid currency pair " + name)
                    : new Refused(400, "CONTRACT_NOT_FOUND", "Contract not found: " + name);
        }
        return instrument;
    }

    /** The pair or contract name the client sees. */
    static String name(Market.Instrument instrument) {
        return instrument.symbol().substring(instrument.symbol().lastIndexOf('/') + 1);
    }

    static String text(BigDecimal value) {
        return value == null ? null : value.stripTrailingZeros().toPlainString();
    }

    private static Map<String, Object> pair(Market.Instrument i) {
        // Only id, base and quote are given, while Gate.io's currency pair also carries fee,
        // minimum amounts, precision and trading status.
        return Map.of("id", i.symbol(), "base", i.base(), "quote", i.quote());
    }

    private Map<String, Object> contract(Market.Instrument i) {
        // Only name, type and last_price are filled, while Gate.io's contract object carries many
        // more fields, such as the multiplier, leverage limits and funding rate.
        final Map<String, Object> m = new LinkedHashMap<>();
        m.put("name", name(i));
        m.put("type", "direct");
        final List<Market.Trade> last = market.trades(i.symbol(), 1);
        m.put("last_price", last.isEmpty() ? null : text(last.get(0).price()));
        return m;
    }

    private Object trades(Request r, Market.Account account) {
        final Market.Instrument instrument = instrument("", r.param("currencyPair"));
        final List<Map<String, Object>> result = new ArrayList<>();
        // The newest 100 trades are always sent and limit, last_id, from and to are ignored, while
        // Gate.io's spot trades route honours those parameters.
        for (Market.Trade t : market.trades(instrument.symbol(), 100)) {
            final Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", t.id());
            m.put("create_time_ms", String.valueOf(t.time()));
            m.put("currency_pair", t.symbol());
            m.put("side", t.takerSide().toLowerCase());
            m.put("amount", text(t.quantity()));
            m.put("price", text(t.price()));
            result.add(m);
        }
        return result;
    }

    private static long intervalMs(String interval) {
        if (interval == null || !interval.matches("\\d+[smhd]")) {
            throw new Refused(400, "INVALID_PARAM_VALUE", "Invalid interval " + interval);
        }
        final long unit = switch (interval.charAt(interval.length() - 1)) {
            case 's' -> 1000L;
            case 'm' -> 60_000L;
            case 'h' -> 3_600_000L;
            default -> DAY_MS;
        };
        return Long.parseLong(interval.substring(0, interval.length() - 1)) * unit;
    }

    /** Spot candles are rows of strings with the quote volume; futures candles are objects, "sum" only for futures. */
    private Object candles(Request r, Market.Account account) {
        final String scope = scope(r);
        final Market.Instrument instrument = instrument(scope, r.param(scope.isEmpty() ? "currency_pair" : "contract"));
        final long interval = intervalMs(r.param("interval"));
        final Long from = r.param("from") == null ? null : Long.parseLong(r.param("from")) * 1000;
        final Long to = r.param("to") == null ? null : Long.parseLong(r.param("to")) * 1000;
        final int limit = r.param("limit") == null ? 100 : Integer.parseInt(r.param("limit"));
        final List<Market.Trade> trades = market.trades(instrument.symbol(), Integer.MAX_VALUE);
        final List<Object> result = new ArrayList<>();
        for (Market.Candle c : market.candles(instrument.symbol(), interval, from, to, limit)) {
            final BigDecimal sum = trades.stream().filter(t -> t.time() >= c.startMs() && t.time() < c.startMs() + interval)
                    .map(t -> t.price().multiply(t.quantity())).reduce(BigDecimal.ZERO, BigDecimal::add);
            if (scope.isEmpty()) {
                result.add(List.of(String.valueOf(c.startMs() / 1000), text(sum), text(c.close()), text(c.high()),
                        text(c.low()), text(c.open()), text(c.volume()),
                        String.valueOf(c.startMs() + interval <= System.currentTimeMillis())));
            } else {
                final Map<String, Object> m = new LinkedHashMap<>();
                m.put("t", c.startMs() / 1000);
                m.put("v", c.volume().longValueExact());
                m.put("c", text(c.close()));
                m.put("h", text(c.high()));
                m.put("l", text(c.low()));
                m.put("o", text(c.open()));
                if (scope.startsWith("futures")) {
                    m.put("sum", text(sum));
                }
                result.add(m);
            }
        }
        return result;
    }

    /** Last price, best ask and bid and the traded quantity of the last day, of one or every pair or contract. */
    private Object tickers(Request r, Market.Account account) {
        final String scope = scope(r);
        final String filter = r.param(scope.isEmpty() ? "currency_pair" : "contract");
        final List<Market.Instrument> instruments = filter == null ? instruments(scope) : List.of(instrument(scope, filter));
        final long since = System.currentTimeMillis() - DAY_MS;
        final List<Map<String, Object>> result = new ArrayList<>();
        for (Market.Instrument i : instruments) {
            final List<Market.Trade> trades = market.trades(i.symbol(), Integer.MAX_VALUE);
            final List<Market.Level> asks = market.levels(i.symbol(), false, 1);
            final List<Market.Level> bids = market.levels(i.symbol(), true, 1);
            // Only the last price, best ask, best bid and a volume are given, while Gate.io's
            // tickers also carry the 24-hour change, high and low.
            final Map<String, Object> m = new LinkedHashMap<>();
            m.put(scope.isEmpty() ? "currency_pair" : "contract", name(i));
            m.put("last", trades.isEmpty() ? null : text(trades.get(0).price()));
            m.put("lowest_ask", asks.isEmpty() ? null : text(asks.get(0).price()));
            m.put("highest_bid", bids.isEmpty() ? null : text(bids.get(0).price()));
            m.put(scope.isEmpty() ? "base_volume" : "volume_24h", text(trades.stream().filter(t -> t.time() >= since)
                    .map(Market.Trade::quantity).reduce(BigDecimal.ZERO, BigDecimal::add)));
            result.add(m);
        }
        return result;
    }

    /** A level as the exchange writes it: spot as [price, size] strings, futures as {"p": price string, "s": size}. */
    private static Object level(Market.Level level, boolean spot) {
        return spot ? List.of(text(level.price()), text(level.quantity()))
                : Map.of("p", text(level.price()), "s", level.quantity().longValueExact());
    }

    /** The book aggregated by price, levels under "result" where this client reads them. */
    private Object book(Request r, Market.Account account) {
        final String scope = scope(r);
        final Market.Instrument instrument = instrument(scope, r.param(scope.isEmpty() ? "currency_pair" : "contract"));
        final int limit = r.param("limit") == null ? 10 : Integer.parseInt(r.param("limit"));
        final long now = System.currentTimeMillis();
        final Map<String, Object> result = new LinkedHashMap<>();
        result.put("t", now);
        result.put("s", name(instrument));
        result.put("bids", market.levels(instrument.symbol(), true, limit).stream()
                .map(l -> level(l, scope.isEmpty())).collect(Collectors.toList()));
        result.put("asks", market.levels(instrument.symbol(), false, limit).stream()
                .map(l -> level(l, scope.isEmpty())).collect(Collectors.toList()));
        // Gate.io sends asks and bids at the top level beside id, current and update. Here they
        // sit under "result" with t and s. The interval parameter that Gate.io uses to merge price
        // levels is ignored.
        return Map.of("current", now, "result", result);
    }
}
