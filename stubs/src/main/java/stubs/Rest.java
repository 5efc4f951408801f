/*
 * Stand-in for an exchange's server: the REST side of one venue, served under /<slug> by the
 * JDK's HttpServer. Routes are matched by method and a regular expression over the path after
 * the slug; every answer has a JSON body.
 */
package stubs;

import com.fasterxml.jackson.databind.JsonNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Rest implements HttpHandler {

    public interface Handler {
        Reply handle(Request request) throws Exception;
    }

    public record Reply(int status, String body) {
        public static Reply json(Object value) {
            return json(200, value);
        }

        public static Reply json(int status, Object value) {
            return new Reply(status, StandIn.toJson(value));
        }
    }

    public static final class Request {
        public final String method;
        /** The path after /<slug>. */
        public final String path;
        /** The query as it was sent, null when there is none. */
        public final String rawQuery;
        public final String body;
        private final HttpExchange exchange;
        private final Matcher matcher;

        Request(HttpExchange exchange, String path, Matcher matcher, String body) {
            this.exchange = exchange;
            this.method = exchange.getRequestMethod();
            this.path = path;
            this.rawQuery = exchange.getRequestURI().getRawQuery();
            this.body = body;
            this.matcher = matcher;
        }

        public String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        /** A group of the route's path expression. */
        public String group(int i) {
            return matcher.group(i);
        }

        /** A query parameter, URL-decoded, or null. */
        public String param(String name) {
            return parse(rawQuery).get(name);
        }

        public Map<String, String> params() {
            return parse(rawQuery);
        }

        /** The body read as a form, URL-decoded. */
        public Map<String, String> form() {
            return parse(body);
        }

        public JsonNode json() {
            return StandIn.readTree(body);
        }

        public static Map<String, String> parse(String text) {
            final Map<String, String> result = new LinkedHashMap<>();
            if (text != null && !text.isEmpty()) {
                for (String pair : text.split("&")) {
                    final int eq = pair.indexOf('=');
                    final String key = eq < 0 ? pair : pair.substring(0, eq);
                    final String value = eq < 0 ? "" : pair.substring(eq + 1);
                    result.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
                }
            }
            return result;
        }
    }

    private record Route(String method, Pattern path, Handler handler) {
    }

    private final String prefix;
    private final List<Route> routes = new ArrayList<>();

    Rest(String slug) {
        this.prefix = "/" + slug;
    }

    /** Adds a route; the first one whose method and path match answers. */
    public synchronized Rest on(String method, String pathRegex, Handler handler) {
        routes.add(new Route(method, Pattern.compile(pathRegex), handler));
        return this;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try (exchange) {
            final String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            final String path = exchange.getRequestURI().getRawPath().substring(prefix.length());
            reply = Reply.json(404, Map.of("error", "no route for " + exchange.getRequestMethod() + " " + path));
            for (Route route : routes) {
                final Matcher m = route.path().matcher(path);
                if (route.method().equals(exchange.getRequestMethod()) && m.matches()) {
                    try {
                        reply = route.handler().handle(new Request(exchange, path, m, body));
                    } catch (Exception e) {
                        reply = Reply.json(500, Map.of("error", String.valueOf(e)));
                    }
                    break;
                }
            }
            final byte[] bytes = reply.body().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(reply.status(), bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
    }
}
