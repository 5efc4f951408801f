/*
 * Exercises JsonRestClient against an in-process HTTP server that records each request as one line
 * of method, URI, X-Sign header and body in a blocking queue, so a test can take() the line its
 * call produced. The server answers every request with status 400. Paths ending in /bad get a JSON
 * body that the test expects not to bind to Reply. Paths ending in /cut get a declared length
 * longer than the body, and all others get {"echo":"ok"}. The client's base URI ends in /api, so
 * every recorded path starts with it.
 */
package brivaza.cxtl.common.http;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;

import brivaza.cxtl.common.codec.JacksonCodec;
import brivaza.cxtl.common.exception.CxtlEventException;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class JsonRestClientTest {
    /**
     * The only field replies are bound into; the /bad reply carries a code property instead.
     */
    public static class Reply {
        public String echo;
    }

    /**
     * The expected query, form and JSON strings below all list symbol before limit, matching the
     * order the fields are declared in.
     */
    public static class Query {
        public String symbol = "BTCUSDT";
        public Integer limit = 5;
    }

    /**
     * The server's handler thread fills this queue and the test thread drains it; take() blocks
     * until the matching request has been recorded.
     */
    private final BlockingQueue<String> requests = new LinkedBlockingQueue<>();
    private HttpServer server;
    private JsonRestClient client;

    @BeforeEach
    void start() throws IOException {
        // Port 0 lets the OS choose a free port, which getAddress() reports when the client URI is
        // built.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            final String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // A missing X-Sign header prints as null, and an empty body leaves the line ending in
            // a space, as the GET and DELETE expectations show.
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " "
                    + exchange.getRequestHeaders().getFirst("X-Sign") + " " + body);
            final byte[] reply = (exchange.getRequestURI().getPath().endsWith("/bad") ? "{\"code\":-1}" : "{\"echo\":\"ok\"}")
                    .getBytes(StandardCharsets.UTF_8);
            // "/cut" promises more bytes than it sends, so the connection drops mid-body
            exchange.sendResponseHeaders(400, exchange.getRequestURI().getPath().endsWith("/cut") ? 100 : reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        client = new JsonRestClient(URI.create("http://localhost:" + server.getAddress().getPort() + "/api"), new JacksonCodec(), null);
    }

    @AfterEach
    void stop() {
        server.stop(0);
    }

    private static HeaderBuilder signed() {
        // The builder receives the text that was signed; a call with no body yields sig(null).
        return (builder, message) -> builder.addHeader("X-Sign", "sig(" + message + ")");
    }

    @Test
    void queryAndFormRequestsCarryTheSignedText() throws InterruptedException {
        assertEquals("ok", client.get(signed(), "/v1/order", new Query(), Reply.class).block().getResponse().echo);
        // A GET signs its encoded query string, symbol=BTCUSDT&limit=5, and sends no body.
        assertEquals("GET /api/v1/order?symbol=BTCUSDT&limit=5 sig(symbol=BTCUSDT&limit=5) ", requests.take());

        client.postAsForm(signed(), "/v1/order", new Query(), Reply.class).block();
        assertEquals("POST /api/v1/order sig(symbol=BTCUSDT&limit=5) symbol=BTCUSDT&limit=5", requests.take());

        client.postAsJson(signed(), "/v1/order", new Query(), Reply.class).block();
        // JSON POST and PUT both sign exactly the serialized JSON they send.
        assertEquals("POST /api/v1/order sig({\"symbol\":\"BTCUSDT\",\"limit\":5}) {\"symbol\":\"BTCUSDT\",\"limit\":5}", requests.take());

        client.put(signed(), "/v1/order", new Query(), Reply.class).block();
        assertEquals("PUT /api/v1/order sig({\"symbol\":\"BTCUSDT\",\"limit\":5}) {\"symbol\":\"BTCUSDT\",\"limit\":5}", requests.take());

        client.deleteWithoutBody(signed(), "/v1/order/7", Reply.class).block();
        assertEquals("DELETE /api/v1/order/7 sig(null) ", requests.take());

        client.parameterisedRequest(Method.GET, Map.of("X-Sign", "fixed"), "/v1/key", "listenKey=abc", null, Reply.class).block();
        // A fixed header map takes the place of a signer, and the query text is appended to the
        // path as given.
        assertEquals("GET /api/v1/key?listenKey=abc fixed ", requests.take());
    }

    @Test
    void aBodyThatDoesNotBindFailsWithTheRawJson() {
        final Exception e = assertThrows(Exception.class, () -> client.get("/bad", Reply.class).block());
        final CxtlEventException event = assertInstanceOf(CxtlEventException.class, e);
        assertEquals("{\"code\":-1}", event.getEvent().getResponseJson());
    }

    @Test
    void aConnectionDroppedMidBodyFailsTheCall() {
        // The 5-second cap keeps the test from hanging if the truncated read stalls. The
        // IOException is expected as the cause of what block throws, not as the thrown exception
        // itself.
        final Exception cut = assertThrows(Exception.class, () -> client.get("/cut", Reply.class).block(Duration.ofSeconds(5)));
        assertInstanceOf(IOException.class, cut.getCause());
    }
}
