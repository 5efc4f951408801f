/*
 * Sends JSON, form and query-string requests through OkHttp to paths under one base URI, and
 * returns each reply as a Reactor Mono of Event. Each public method serializes its message with
 * the shared Codec. It then builds a Request, optionally passed through a HeaderBuilder that sees
 * the same message text. Building and enqueuing the call are deferred inside Mono.fromSupplier and
 * Mono.create, so nothing is sent until subscription, and each subscription sends again.
 * FnCallback parses the body with a per-call function, fills the Event and completes or fails the
 * sink.
 */
package brivaza.cxtl.common.http;

import brivaza.cxtl.common.codec.Codec;
import brivaza.cxtl.common.codec.JacksonCodec;
import brivaza.cxtl.common.exception.CxtlEventException;

import java.io.IOException;
import java.net.Proxy;
import java.net.URI;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;

import lombok.NonNull;
import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.jetbrains.annotations.NotNull;

import reactor.core.publisher.Mono;
import reactor.core.publisher.MonoSink;

@Slf4j
public class JsonRestClient implements RestClient {
    /**
     * Content type for JSON bodies, and for the empty bodies addMethod attaches to POST, PUT and
     * DELETE.
     */
    private static final MediaType MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");
    /**
     * Paths are appended to this by plain string concatenation. A path must therefore supply its
     * own leading slash when the URI has no trailing one.
     */
    private final String urlPrefix;
    private final OkHttpClient client;
    private final Codec<Object> codec;
    
    public JsonRestClient(final URI uri, final Codec<Object> codec, final Proxy proxy) {
        this.urlPrefix = uri.toString();
        this.codec = codec;

        // Each JsonRestClient builds its own OkHttpClient, and so has its own connection pool and
        // dispatcher. A non-null proxy applies to every call.
        final OkHttpClient.Builder httpClientBuilder = new OkHttpClient().newBuilder();
        this.client = (proxy == null) ? httpClientBuilder.build() : httpClientBuilder.proxy(proxy).build();
    }
    
    @Override
    public Proxy getProxy() {
        return client.proxy();
    }

    @Override
    @NonNull
    public <OUT> Mono<Event<OUT>> deleteWithoutBody(final HeaderBuilder header, final String path, final Class<OUT> responseType) {
        // With no message, the HeaderBuilder receives null and the DELETE goes with no body. The
        // event description is the path plus the request headers.
        final Request.Builder requestBuilder = buildRequest(header, path, null);

        return Mono.fromSupplier(() -> requestBuilder.delete().build())
            .flatMap(r -> Mono.create(sink -> {
                client.newCall(r).enqueue(
                        new FnCallback<>(sink
                                , new Event<>(path + headers(r))
                                , res -> codec.fromJson(res, responseType)));
            }));
    }
    
    @Override
    public <IN, OUT> Mono<Event<OUT>> deleteAsForm(final HeaderBuilder header, final String path, final IN message, final Class<OUT> responseType) {
        // The message is flattened to a map once and used twice. mapToStringBuilder renders it as
        // text for the log and the HeaderBuilder, and formBody encodes it as a form body.
        final Map<String, ?> map = codec.toMap(message);
        final String strMessage = JacksonCodec.mapToStringBuilder(map, new StringBuilder()).toString();
        final RequestBody body = formBody(map);
        log.info("DELETE: {}{} [{}]", urlPrefix, path, strMessage);
        return delete(header, path, responseType, strMessage, body);
    }
    
    @NonNull
    private <OUT> Mono<Event<OUT>> delete(final HeaderBuilder header, final String path, final Class<OUT> responseType, final String strMessage, final RequestBody body) {
        // The builder and its headers are prepared once, outside the supplier. Repeated
        // subscriptions reuse those headers, and only build() runs again.
        final Request.Builder requestBuilder = buildRequest(header, path, strMessage);
        return Mono.fromSupplier(() -> requestBuilder.delete(body).build())
                .flatMap(r -> Mono.create(sink -> {
                    client.newCall(r).enqueue(
                            new FnCallback<>(sink
                                    , new Event<>(path + "(" + strMessage + ")" + headers(r))
                                    , res -> codec.fromJson(res, responseType)));
                }));
    }
    
    @Override
    public <IN, OUT> Mono<Event<OUT>> deleteAsParams(final HeaderBuilder header, final String path, final IN message, final Class<OUT> responseType) {
        final Map<String, ?> map = codec.toMap(message);
        // Same flattening as deleteAsForm, but the text becomes the query string, and addMethod
        // sends the DELETE with an empty JSON body.
        final StringBuilder strMessage = JacksonCodec.mapToStringBuilder(map, new StringBuilder());
        return parameterisedRequest(Method.DELETE, header, path, strMessage, json -> codec.fromJson(json, responseType));
    }

    @Override
    public <OUT> Mono<Event<OUT>> putEmpty(final HeaderBuilder header, final String path, final Class<OUT> responseType) {
        // The cast selects the StringBuilder overload; a bare null would also fit the generic
        // message overload. With a null query the URL is just the path, and the HeaderBuilder sees
        // null.
        return parameterisedRequest(Method.PUT, header, path, (StringBuilder) null, json -> codec.fromJson(json, responseType));
    }

    @Override
    public <OUT> Mono<Event<OUT>> postEmpty(final HeaderBuilder header, final String path, final Class<OUT> responseType) {
        return parameterisedRequest(Method.POST, header, path, (StringBuilder) null, json -> codec.fromJson(json, responseType));
    }
    
    @Override
    public <IN, OUT> Mono<Event<OUT>> postAsJson(final HeaderBuilder header, final String path, final IN message, final Class<OUT> responseType) {
        // The same JSON string is both the body and the text given to the HeaderBuilder and the
        // log, so the headers are built from exactly what is sent.
        final String json = codec.toJson(message);
        final RequestBody body = RequestBody.create(json, MEDIA_TYPE);
        return post(header, path, responseType, json, body);
    }
    
    @Override
    public <IN, OUT> Mono<Event<OUT>> postAsForm(final HeaderBuilder header, final String path, final IN message, final Class<OUT> responseType) {
        final Map<String, ?> map = codec.toMap(message);
        final String strMessage = JacksonCodec.mapToStringBuilder(map, new StringBuilder()).toString();
        final RequestBody body = formBody(map);
        return post(header, path, responseType, strMessage, body);
    }

    @Override
    public <IN, OUT> Mono<Event<OUT>> postAsParams(final HeaderBuilder header, final String path, final IN message, final Class<OUT> responseType) {
        final Map<String, ?> map = codec.toMap(message);
        final StringBuilder strMessage = JacksonCodec.mapToStringBuilder(map, new StringBuilder());
        return parameterisedRequest(Method.POST, header, path, strMessage, json -> codec.fromJson(json, responseType));
    }
    
    @Override
    public <OUT> Mono<Event<OUT>> get(final HeaderBuilder header, final String path, final Class<OUT> responseType) {
        return parameterisedRequest(Method.GET, header, path, (StringBuilder) null, json -> codec.fromJson(json, responseType));
    }
    
    @Override
    public <IN, OUT> Mono<Event<OUT>> get(final HeaderBuilder header, final String path, final IN message, final Class<OUT> responseType) {
        // The message is serialized by codec.toQueryString, not by the toMap and
        // mapToStringBuilder route that deleteAsParams and postAsParams use.
        return parameterisedRequest(Method.GET, header, path, message, json -> codec.fromJson(json, responseType));
    }
    
    @Override
    public <IN, OUT> Mono<Event<List<OUT>>> getMany(final HeaderBuilder header, final String path, final IN message, final Class<OUT> responseType) {
        return parameterisedRequest(Method.GET, header, path, message, json -> codec.fromJsonArray(json, responseType));
    }
    
    @Override
    public <IN, OUT> Mono<Event<OUT>> postAsJson(final String path, final IN message, final Class<OUT> responseType) {
        // These shorter overloads pass a null HeaderBuilder, so requests carry no added headers.
        return postAsJson(null, path, message, responseType);
    }
    
    @Override
    public <IN, OUT> Mono<Event<OUT>> get(final String path, final IN message, final Class<OUT> responseType) {
        return get(null, path, message, responseType);
    }
    
    @Override
    public <OUT> Mono<Event<OUT>> get(final String path, final Class<OUT> responseType) {
        return get(null, path, null, responseType);
    }
    
    @Override
    public <IN, OUT> Mono<Event<List<OUT>>> getMany(final String path, final IN message, final Class<OUT> responseType) {
        return getMany(null, path, message, responseType);
    }
    
    @Override
    public <OUT> Mono<Event<List<OUT>>> getMany(final HeaderBuilder header, final String path, final Class<OUT> responseType) {
        return getMany(header, path, null, responseType);
    }
    
    @Override
    public <OUT> Mono<Event<List<OUT>>> getMany(final String path, final Class<OUT> responseType) {
        return getMany(null, path, null, responseType);
    }
    
    @Override
    public Codec<Object> getCodec() {
        return codec;
    }
    
    @Override
    public <OUT, IN> Mono<Event<OUT>> put(final HeaderBuilder header, final String path, final IN message, final Class<OUT> responseType) {
        // Sent as postAsJson sends: the JSON text is the body and what the HeaderBuilder sees.
        final String json = codec.toJson(message);
        final Request.Builder requestBuilder = buildRequest(header, path, json);
        return Mono.fromSupplier(() -> requestBuilder.put(RequestBody.create(json, MEDIA_TYPE)).build())
            .flatMap(r -> Mono.create(sink -> client.newCall(r).enqueue(new FnCallback<>(sink,
                    new Event<>(path + "(" + json + ")" + headers(r)), res -> codec.fromJson(res, responseType)))));
    }

    @NonNull
    private <OUT> Mono<Event<OUT>> post(final HeaderBuilder header, final String path, final Class<OUT> responseType, final String message, final RequestBody body) {
        // Logged at info level with the full message text, unlike the query-string requests, which
        // log at debug level.
        log.info("POST: {}{} [{}]", urlPrefix, path, message);
        final Request.Builder requestBuilder = buildRequest(header, path, message);
        return Mono.fromSupplier(() -> requestBuilder.post(body).build())
            .flatMap(r -> Mono.create(sink -> {
                client.newCall(r).enqueue(
                new FnCallback<>(sink
                        , new Event<>(path + "(" + message + ")" + headers(r))
                        , res -> codec.fromJson(res, responseType)));
            }));
    }
    
    private <OUT> Mono<Event<OUT>> doParameterisedRequest(final Method method, final Map<String, String> headers, final String path, final String queryString, final RequestBody body, final Function<String, OUT> postProcessor) {
        // encodedQuery treats queryString as already percent-encoded, and null means no query.
        // HttpUrl.parse returns null for an unparsable URL, so that case fails here with
        // NullPointerException before any Mono exists.
        final HttpUrl url = Objects.requireNonNull(HttpUrl.parse(urlPrefix + path)).newBuilder().encodedQuery(queryString).build();
        final Request.Builder builder = new Request.Builder();
        builder.url(url);

        if (headers != null) {
            // Headers come from a plain map, so nothing is derived from the payload. addHeader
            // keeps repeated names rather than replacing them.
            headers.forEach(builder::addHeader);
        }

        // The Method constant's name is the HTTP verb. OkHttp throws IllegalArgumentException for
        // a null body on POST or PUT and for a non-null body on GET.
        builder.method(method.name(), body);

        log.debug("{}: {}", method, url);

        return Mono.fromSupplier(builder::build)
            .flatMap(r -> {
                return Mono.create(sink -> {
                    client.newCall(r).enqueue(
                            new FnCallback<>(sink
                                    , new Event<>(method + ": " + url)
                                    , postProcessor));
                });
            });
    }

    @Override
    public <OUT> Mono<Event<OUT>> parameterisedRequest(final Method method, final Map<String, String> headers, final String path, final String queryString, final RequestBody payload, final Class<OUT> responseType) {
        return doParameterisedRequest(method, headers, path, queryString, payload, json -> codec.fromJson(json, responseType));
    }

    @Override
    public <OUT> Mono<Event<List<OUT>>> parameterisedRequestMany(final Method method, final Map<String, String> headers, final String path, final String queryString, final RequestBody payload, final Class<OUT> responseType) {
        return doParameterisedRequest(method, headers, path, queryString, payload, json -> codec.fromJsonArray(json, responseType));
    }

    private <OUT> Mono<Event<OUT>> parameterisedRequest(final Method method, final HeaderBuilder header, final String path, final StringBuilder queryString, final Function<String, OUT> fn) {
        // params is taken before insert changes the builder. The HeaderBuilder therefore sees only
        // the query text, while url gets the path and "?". Example: path "/order" with query
        // "id=5" gives params "id=5" and url "/order?id=5". The caller's StringBuilder is modified
        // in place.
        final String params = (queryString == null) ? null : queryString.toString();
        final String url = (queryString == null) ? path : queryString.insert(0, "?").insert(0, path).toString();
        log.debug("{}/{}: {}", urlPrefix, method.name(), url);
        // buildRequest runs inside the supplier, so the HeaderBuilder is called again on every
        // subscription, unlike post and delete.
        return Mono.fromSupplier(() -> addMethod(method, buildRequest(header, url, params)).build())
                .flatMap(r -> {
                    return Mono.create(sink -> {
                        client.newCall(r).enqueue(
                                new FnCallback<>(sink
                                        , new Event<>(url)
                                        , fn));
                    });
                });
    }
    
    @NonNull
    private <IN, OUT> Mono<Event<OUT>> parameterisedRequest(final Method method, final HeaderBuilder header, final String path, final IN message, final Function<String, OUT> fn) {
        // If toQueryString returns null, the StringBuilder overload sends the bare path.
        return parameterisedRequest(method, header, path, codec.toQueryString(message), fn);
    }

    /**
     * The builder the HeaderBuilder returns is used instead of ours, so it must return the given
     * builder or another one that already has the URL.
     */
    private Request.Builder buildRequest(final HeaderBuilder header, final String path, final String message) {
        Request.Builder builder = new Request.Builder();
        builder.url(urlPrefix + path);

        if (header != null) {
            return header.addHeaders(builder, message);
        }

        return builder;
    }
    
    @NonNull
    private static Request.Builder addMethod(final Method method, final Request.Builder builder) {
        if (method == Method.GET) {
            return builder.get();
        } else {
            if (method == Method.POST) {
                return builder.post(RequestBody.create("", MEDIA_TYPE));
            } else if (method == Method.PUT) {
                return builder.put(RequestBody.create("", MEDIA_TYPE));
            } else {
                return builder.delete(RequestBody.create("", MEDIA_TYPE));
            }
        }
    }
    
    @NonNull
    private static RequestBody formBody(final Map<String, ?> map) {
        final FormBody.Builder builder = new FormBody.Builder();
        for (final Map.Entry<String, ?> e : map.entrySet()) {
            builder.add(e.getKey(), e.getValue().toString());
        }
        return builder.build();
    }
    
    @NonNull
    private static String headers(final Request request) {
        final StringBuilder b = new StringBuilder("["); 
        final Headers headers = request.headers();
        headers.names().forEach(n -> b.append(n).append("=").append(headers.values(n)).append(","));
        b.append("]");
        return b.toString();
    }

    @RequiredArgsConstructor
    private static class FnCallback<O> implements Callback {

        private final MonoSink<Event<O>> sink;
        private final Event<O> event;
        private final Function<String, O> fn;

        @Override
        public void onFailure(@NotNull final Call call, @NotNull final IOException e) {
            sink.error(e);
        }

        @Override
        public void onResponse(@NotNull final Call call, @NotNull final Response response) throws IOException {
            // The response and its body are closed whatever happens. The HTTP status is not
            // checked here, so error replies reach fn like any other body.
            try (Response activeResponse = response;
                 final ResponseBody responseBody = response.body()) {
                final String json = responseBody.string();
                try {
                    final O value = fn.apply(json);
                    event.response(json, value);
                    sink.success(event);
                } catch (final Exception e) {
                    log.error("Failed to process {} response: {}", event.getRequestInfo(), json, e);
                    // The raw JSON is still recorded, so whoever catches CxtlEventException can
                    // see what failed to parse.
                    event.response(json, null);
                    sink.error(new CxtlEventException(e, event));
                }
            } catch (final IOException e) {
                // The connection failed while the body was read.
                sink.error(e);
            }
        }
    }
}
