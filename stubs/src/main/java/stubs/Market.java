/*
 * Stand-in for an exchange's server: the in-memory state of one venue. It keeps instruments,
 * accounts with balances, orders, a book per symbol, fills and public trades. A limit order fills
 * against resting orders of the opposite side at their prices (price, then time priority) and
 * rests what is left; fills move base and quote between the two accounts. Every answer of the
 * stand-in is computed from this state.
 */
package stubs;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;
import java.util.stream.Collectors;

public final class Market {
    public static final String TEST_KEY = "test-key";
    public static final String TEST_SECRET = "test-secret";
    public static final String TEST_PASSPHRASE = "test-pass";
    public static final String MAKER_KEY = "maker-key";
    public static final String MAKER_SECRET = "maker-secret";
    public static final String MAKER_PASSPHRASE = "maker-pass";
    /** What every account holds of every asset after a reset. */
    public static final BigDecimal INITIAL_BALANCE = new BigDecimal("1000000");

    public static final class Rejected extends RuntimeException {
        public final Reason reason;

        public Rejected(Reason reason, String message) {
            super(message);
            this.reason = reason;
        }
    }

    public enum Reason { UNKNOWN_SYMBOL, INSUFFICIENT_BALANCE, UNKNOWN_ORDER, INVALID_QTY }

    public enum Status { NEW, PARTIALLY_FILLED, FILLED, CANCELED }

    public static final class Account {
        public final String name;
        public final String apiKey;
        public final String secret;
        public final String passphrase;
        public final Map<String, BigDecimal> balances = new TreeMap<>();

        public Account(String name, String apiKey, String secret, String passphrase) {
            this.name = name;
            this.apiKey = apiKey;
            this.secret = secret;
            this.passphrase = passphrase;
        }

        public BigDecimal balance(String asset) {
            return balances.getOrDefault(asset, BigDecimal.ZERO);
        }
    }

    public record Instrument(String symbol, String base, String quote, String assetClass) {
    }

    public static final class Order {
        public final String id;
        public final String clientId;
        public final Account account;
        public final Instrument instrument;
        public final String side;
        /** Null for a market order. */
        public final BigDecimal price;
        public final BigDecimal quantity;
        public final String timeInForce;
        public final long createdMs;
        public BigDecimal filled = BigDecimal.ZERO;
        public BigDecimal notional = BigDecimal.ZERO;
        public Status status = Status.NEW;
        public long updatedMs;

        Order(String id, String clientId, Account account, Instrument instrument, String side, BigDecimal price,
                BigDecimal quantity, String timeInForce, long createdMs) {
            this.id = id;
            this.clientId = clientId;
            this.account = account;
            this.instrument = instrument;
            this.side = side;
            this.price = price;
            this.quantity = quantity;
            this.timeInForce = timeInForce;
            this.createdMs = createdMs;
            this.updatedMs = createdMs;
        }

        public boolean isBuy() {
            return "BUY".equals(side);
        }

        public boolean isOpen() {
            return status == Status.NEW || status == Status.PARTIALLY_FILLED;
        }

        public BigDecimal remaining() {
            return quantity.subtract(filled);
        }

        /** Average fill price, null before the first fill. */
        public BigDecimal avgPrice() {
            return filled.signum() == 0 ? null : notional.divide(filled, 8, RoundingMode.HALF_EVEN).stripTrailingZeros();
        }
    }

    public record Fill(String tradeId, Order order, BigDecimal price, BigDecimal quantity, boolean maker, long time) {
    }

    public record Trade(String id, String symbol, BigDecimal price, BigDecimal quantity, String takerSide, long time) {
    }

    public record Candle(long startMs, BigDecimal open, BigDecimal high, BigDecimal low, BigDecimal close,
            BigDecimal volume) {
    }

    public record Level(BigDecimal price, BigDecimal quantity) {
    }

    private final Map<String, Instrument> instruments = new LinkedHashMap<>();
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final List<Fill> fills = new ArrayList<>();
    private final List<Trade> trades = new ArrayList<>();
    private final List<Consumer<Order>> orderListeners = new CopyOnWriteArrayList<>();
    private final List<Consumer<Fill>> fillListeners = new CopyOnWriteArrayList<>();
    private final List<Consumer<Trade>> tradeListeners = new CopyOnWriteArrayList<>();
    private long nextId = 1000;

    public Market() {
        addAccount(new Account("test", TEST_KEY, TEST_SECRET, TEST_PASSPHRASE));
        addAccount(new Account("maker", MAKER_KEY, MAKER_SECRET, MAKER_PASSPHRASE));
    }

    public synchronized void addAccount(Account account) {
        accounts.put(account.apiKey, account);
        fund(account);
    }

    public synchronized Instrument addInstrument(String symbol, String base, String quote, String assetClass) {
        final Instrument instrument = new Instrument(symbol, base, quote, assetClass);
        instruments.put(symbol, instrument);
        accounts.values().forEach(this::fund);
        return instrument;
    }

    /** Clears orders, fills and trades and gives every account its initial balances again. */
    public synchronized void reset() {
        orders.clear();
        fills.clear();
        trades.clear();
        accounts.values().forEach(a -> a.balances.clear());
        accounts.values().forEach(this::fund);
    }

    private void fund(Account account) {
        for (Instrument i : instruments.values()) {
            account.balances.putIfAbsent(i.base(), INITIAL_BALANCE);
            account.balances.putIfAbsent(i.quote(), INITIAL_BALANCE);
        }
    }

    public synchronized Account account(String apiKey) {
        return apiKey == null ? null : accounts.get(apiKey);
    }

    public synchronized List<Account> accounts() {
        return new ArrayList<>(accounts.values());
    }

    public synchronized Instrument instrument(String symbol) {
        return symbol == null ? null : instruments.get(symbol);
    }

    public synchronized List<Instrument> instruments() {
        return new ArrayList<>(instruments.values());
    }

    public void onOrder(Consumer<Order> listener) {
        orderListeners.add(listener);
    }

    public void onFill(Consumer<Fill> listener) {
        fillListeners.add(listener);
    }

    public void onTrade(Consumer<Trade> listener) {
        tradeListeners.add(listener);
    }

    public synchronized String nextId() {
        return String.valueOf(nextId++);
    }

    /**
     * Places a limit order (a market order when price is null). It fills against the opposite
     * side at the resting prices; what is left rests for GTC (the default of a limit order), and
     * is cancelled for IOC (the default of a market order). A FOK order that can't fill whole is
     * cancelled without a fill.
     */
    public synchronized Order place(Account account, String symbol, String side, BigDecimal price, BigDecimal quantity,
            String clientId, String timeInForce) {
        final Instrument instrument = instrument(symbol);
        if (instrument == null) {
            throw new Rejected(Reason.UNKNOWN_SYMBOL, "unknown symbol " + symbol);
        }
        if (quantity == null || quantity.signum() <= 0) {
            throw new Rejected(Reason.INVALID_QTY, "quantity must be positive");
        }
        final String upperSide = side.toUpperCase();
        final boolean buy = "BUY".equals(upperSide);
        final BigDecimal cost = price != null ? price.multiply(quantity) : estimateCost(symbol, buy, quantity);
        if (buy ? account.balance(instrument.quote()).compareTo(cost) < 0
                : account.balance(instrument.base()).compareTo(quantity) < 0) {
            throw new Rejected(Reason.INSUFFICIENT_BALANCE, "insufficient balance");
        }
        final String tif = timeInForce != null ? timeInForce.toUpperCase() : price == null ? "IOC" : "GTC";
        final Order order = new Order(nextId(), clientId, account, instrument, upperSide, price, quantity, tif,
                System.currentTimeMillis());
        orders.put(order.id, order);
        final List<Order> matches = crossing(order);
        if ("FOK".equals(tif) && matches.stream().map(Order::remaining).reduce(BigDecimal.ZERO, BigDecimal::add)
                .compareTo(quantity) < 0) {
            order.status = Status.CANCELED;
            orderListeners.forEach(l -> l.accept(order));
            return order;
        }
        for (Order maker : matches) {
            if (order.remaining().signum() == 0) {
                break;
            }
            fill(order, maker, order.remaining().min(maker.remaining()));
        }
        if (order.remaining().signum() > 0 && !"GTC".equals(tif)) {
            order.status = Status.CANCELED;
        }
        orderListeners.forEach(l -> l.accept(order));
        return order;
    }

    private BigDecimal estimateCost(String symbol, boolean buy, BigDecimal quantity) {
        BigDecimal left = quantity;
        BigDecimal cost = BigDecimal.ZERO;
        for (Level level : levels(symbol, !buy, Integer.MAX_VALUE)) {
            final BigDecimal q = left.min(level.quantity());
            cost = cost.add(q.multiply(level.price()));
            left = left.subtract(q);
        }
        return cost;
    }

    private List<Order> crossing(Order taker) {
        return book(taker.instrument.symbol(), !taker.isBuy()).stream()
                .filter(o -> taker.price == null
                        || (taker.isBuy() ? o.price.compareTo(taker.price) <= 0 : o.price.compareTo(taker.price) >= 0))
                .collect(Collectors.toList());
    }

    private void fill(Order taker, Order maker, BigDecimal quantity) {
        final BigDecimal price = maker.price;
        final long now = System.currentTimeMillis();
        for (Order o : List.of(taker, maker)) {
            o.filled = o.filled.add(quantity);
            o.notional = o.notional.add(price.multiply(quantity));
            o.status = o.remaining().signum() == 0 ? Status.FILLED : Status.PARTIALLY_FILLED;
            o.updatedMs = now;
            final Instrument i = o.instrument;
            final BigDecimal sign = o.isBuy() ? BigDecimal.ONE : BigDecimal.ONE.negate();
            o.account.balances.merge(i.base(), quantity.multiply(sign), BigDecimal::add);
            o.account.balances.merge(i.quote(), price.multiply(quantity).multiply(sign).negate(), BigDecimal::add);
        }
        final String tradeId = nextId();
        final Fill takerFill = new Fill(tradeId, taker, price, quantity, false, now);
        final Fill makerFill = new Fill(tradeId, maker, price, quantity, true, now);
        final Trade trade = new Trade(tradeId, taker.instrument.symbol(), price, quantity, taker.side, now);
        fills.add(takerFill);
        fills.add(makerFill);
        trades.add(trade);
        orderListeners.forEach(l -> l.accept(maker));
        fillListeners.forEach(l -> l.accept(makerFill));
        fillListeners.forEach(l -> l.accept(takerFill));
        tradeListeners.forEach(l -> l.accept(trade));
    }

    public synchronized Order cancel(Account account, String orderId) {
        return cancel(order(account, orderId));
    }

    public synchronized Order cancelByClientId(Account account, String clientId) {
        return cancel(orderByClientId(account, clientId));
    }

    private Order cancel(Order order) {
        if (order == null || !order.isOpen()) {
            throw new Rejected(Reason.UNKNOWN_ORDER, "unknown order");
        }
        order.status = Status.CANCELED;
        order.updatedMs = System.currentTimeMillis();
        orderListeners.forEach(l -> l.accept(order));
        return order;
    }

    /** The account's order with this id, or null. */
    public synchronized Order order(Account account, String orderId) {
        final Order order = orderId == null ? null : orders.get(orderId);
        return order != null && order.account == account ? order : null;
    }

    /** The account's newest order with this client id, or null. */
    public synchronized Order orderByClientId(Account account, String clientId) {
        Order found = null;
        for (Order o : orders.values()) {
            if (o.account == account && clientId != null && clientId.equals(o.clientId)) {
                found = o;
            }
        }
        return found;
    }

    /** The account's orders, oldest first; symbol null for all. */
    public synchronized List<Order> orders(Account account, String symbol) {
        return orders.values().stream()
                .filter(o -> o.account == account && (symbol == null || symbol.equals(o.instrument.symbol())))
                .collect(Collectors.toList());
    }

    public synchronized List<Order> openOrders(Account account, String symbol) {
        return orders(account, symbol).stream().filter(Order::isOpen).collect(Collectors.toList());
    }

    public synchronized List<Fill> fills(Account account, String symbol) {
        return fills.stream()
                .filter(f -> f.order().account == account && (symbol == null || symbol.equals(f.order().instrument.symbol())))
                .collect(Collectors.toList());
    }

    /** Resting orders of one side in priority order: best price first, then oldest. */
    private List<Order> book(String symbol, boolean bids) {
        final Comparator<Order> byPrice = Comparator.comparing(o -> o.price);
        return orders.values().stream()
                .filter(o -> o.isOpen() && o.price != null && o.isBuy() == bids && o.instrument.symbol().equals(symbol))
                .sorted((bids ? byPrice.reversed() : byPrice).thenComparingLong(o -> o.createdMs))
                .collect(Collectors.toList());
    }

    /** The book of one side aggregated by price, best first, at most depth levels. */
    public synchronized List<Level> levels(String symbol, boolean bids, int depth) {
        final Map<BigDecimal, BigDecimal> levels = new LinkedHashMap<>();
        for (Order o : book(symbol, bids)) {
            levels.merge(o.price.stripTrailingZeros(), o.remaining(), BigDecimal::add);
        }
        return levels.entrySet().stream().limit(depth).map(e -> new Level(e.getKey(), e.getValue()))
                .collect(Collectors.toList());
    }

    /** Public trades of a symbol, newest first, at most limit. */
    public synchronized List<Trade> trades(String symbol, int limit) {
        final List<Trade> result = new ArrayList<>();
        for (int i = trades.size() - 1; i >= 0 && result.size() < limit; i--) {
            if (trades.get(i).symbol().equals(symbol)) {
                result.add(trades.get(i));
            }
        }
        return result;
    }

    /**
     * Candles of a symbol made from its trades, oldest first: one per interval that has trades,
     * starting at a multiple of the interval, within [fromMs, toMs) where given.
     */
    public synchronized List<Candle> candles(String symbol, long intervalMs, Long fromMs, Long toMs, int limit) {
        final TreeMap<Long, List<Trade>> buckets = new TreeMap<>();
        for (Trade t : trades) {
            if (t.symbol().equals(symbol) && (fromMs == null || t.time() >= fromMs) && (toMs == null || t.time() < toMs)) {
                buckets.computeIfAbsent(t.time() - t.time() % intervalMs, k -> new ArrayList<>()).add(t);
            }
        }
        final List<Candle> candles = new ArrayList<>();
        buckets.forEach((start, list) -> candles.add(new Candle(start, list.get(0).price(),
                list.stream().map(Trade::price).max(BigDecimal::compareTo).orElseThrow(),
                list.stream().map(Trade::price).min(BigDecimal::compareTo).orElseThrow(),
                list.get(list.size() - 1).price(),
                list.stream().map(Trade::quantity).reduce(BigDecimal.ZERO, BigDecimal::add))));
        return candles.size() > limit ? candles.subList(candles.size() - limit, candles.size()) : candles;
    }
}
