/*
 * Stand-in for the exchanges' servers, which can't be reached here: REST on
 * http://localhost:8087/<slug> and websockets on ws://localhost:8088/<slug>/..., one Market of
 * state per venue. Tests start it in-process once with StandIn.start(); main() runs it in the
 * foreground, with B2C2's dealer quoting. Each venue adds its routes and frames in its own subpackage.
 */
package stubs;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public final class StandIn {
    public static final int REST_PORT = 8087;
    public static final int WS_PORT = 8088;
    private static final ObjectMapper JSON = new ObjectMapper();
    private static StandIn instance;

    private final HttpServer http;
    public final Ws ws;
    private final Map<String, Market> markets = new ConcurrentHashMap<>();

    private StandIn() throws IOException, InterruptedException {
        http = HttpServer.create(new InetSocketAddress("localhost", REST_PORT), 0);
        http.setExecutor(Executors.newCachedThreadPool());
        ws = new Ws(WS_PORT);
        register();
        http.start();
        ws.start();
        Thread.sleep(200);
    }

    /** Every venue registers its routes, frames and instruments here. */
    private void register() {
        stubs.b2c2.B2C2StandIn.register(this);
        stubs.woox.WooXStandIn.register(this);
        stubs.mexc.MEXCStandIn.register(this);
        stubs.hyperliquid.HyperliquidStandIn.register(this);
        stubs.bullish.BullishStandIn.register(this);
        stubs.kucoin.KucoinStandIn.register(this);
        stubs.gateio.GateIOStandIn.register(this);
        stubs.coinbase.CoinbaseStandIn.register(this);
        stubs.binance.BinanceStandIn.register(this);
        stubs.bybit.BybitStandIn.register(this);
    }

    /** Starts the stand-in once in this process and returns it. */
    public static synchronized StandIn start() {
        if (instance == null) {
            try {
                instance = new StandIn();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new IllegalStateException(e);
            }
        }
        return instance;
    }

    public static void main(String[] args) throws InterruptedException {
        stubs.b2c2.B2C2StandIn.dealerQuotes(start().market(stubs.b2c2.B2C2StandIn.SLUG));
        System.out.println("Stand-in exchanges: REST on http://localhost:" + REST_PORT + "/<slug>, websockets on ws://localhost:"
                + WS_PORT + "/<slug>");
        Thread.currentThread().join();
    }

    public Market market(String slug) {
        return markets.computeIfAbsent(slug, s -> new Market());
    }

    /** The REST routes of one venue, served under /<slug>. */
    public Rest rest(String slug) {
        final Rest rest = new Rest(slug);
        http.createContext("/" + slug, rest);
        return rest;
    }

    /** The websocket handler of one venue, for paths under /<slug>. */
    public void ws(String slug, Ws.Handler handler) {
        ws.register(slug, handler);
    }

    public static String toJson(Object value) {
        try {
            return JSON.writeValueAsString(value);
        } catch (JsonProcessingException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static JsonNode readTree(String json) {
        try {
            return JSON.readTree(json);
        } catch (JsonProcessingException e) {
            throw new UncheckedIOException(e);
        }
    }
}
