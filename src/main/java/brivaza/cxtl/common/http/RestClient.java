/*
 * A REST transport that knows nothing of signing: a HeaderBuilder adds auth headers from the text
 * that is sent. Each call returns a lazy Mono of the Event that records it.
 */
package brivaza.cxtl.common.http;

import brivaza.cxtl.common.codec.Codec;

import java.net.Proxy;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import reactor.core.publisher.Mono;

/**
 * Declares the HTTP calls an exchange client makes. Each returns a Mono of an Event that wraps the
 * decoded response of the given type, or a list of it for the getMany and parameterisedRequestMany
 * forms. The overloads differ in how the message travels: as a JSON body, a form body or query
 * parameters, or not at all. parameterisedRequest and parameterisedRequestMany take ready-made
 * headers, query text and an OkHttp body instead of a message object.
 */
public interface RestClient {
    Proxy getProxy();

    /**
     * This codec writes request messages and reads responses, so text built with it matches what
     * the client sends.
     */
    Codec<Object> getCodec();

    <OUT> Mono<Event<OUT>> deleteWithoutBody(HeaderBuilder header, String path, Class<OUT> responseType);

    <IN, OUT> Mono<Event<OUT>> deleteAsForm(HeaderBuilder header, String path, IN message, Class<OUT> responseType);

    <IN, OUT> Mono<Event<OUT>> deleteAsParams(HeaderBuilder header, String path, IN message, Class<OUT> responseType);

    <OUT> Mono<Event<OUT>> putEmpty(HeaderBuilder header, String path, Class<OUT> responseType);

    <OUT> Mono<Event<OUT>> postEmpty(HeaderBuilder header, String path, Class<OUT> responseType);

    <IN, OUT> Mono<Event<OUT>> postAsJson(HeaderBuilder header, String path, IN message, Class<OUT> responseType);

    <IN, OUT> Mono<Event<OUT>> postAsForm(HeaderBuilder header, String path, IN message, Class<OUT> responseType);

    <IN, OUT> Mono<Event<OUT>> postAsParams(HeaderBuilder header, String path, IN message, Class<OUT> responseType);

    <OUT> Mono<Event<OUT>> get(HeaderBuilder header, String path, Class<OUT> responseType);

    <IN, OUT> Mono<Event<OUT>> get(HeaderBuilder header, String path, IN message, Class<OUT> responseType);

    <IN, OUT> Mono<Event<List<OUT>>> getMany(HeaderBuilder header, String path, IN message, Class<OUT> responseType);

    <IN, OUT> Mono<Event<OUT>> postAsJson(String path, IN message, Class<OUT> responseType);

    <IN, OUT> Mono<Event<OUT>> get(String path, IN message, Class<OUT> responseType);

    <OUT> Mono<Event<OUT>> get(String path, Class<OUT> responseType);

    <IN, OUT> Mono<Event<List<OUT>>> getMany(String path, IN message, Class<OUT> responseType);

    <OUT> Mono<Event<List<OUT>>> getMany(HeaderBuilder header, String path, Class<OUT> responseType);

    <OUT> Mono<Event<List<OUT>>> getMany(String path, Class<OUT> responseType);

    <OUT, IN> Mono<Event<OUT>> put(HeaderBuilder header, String path, IN message, Class<OUT> responseType);

    <OUT> Mono<Event<OUT>> parameterisedRequest(Method method, Map<String, String> headers, String path,
            String queryString, RequestBody payload, Class<OUT> responseType);

    <OUT> Mono<Event<List<OUT>>> parameterisedRequestMany(Method method, Map<String, String> headers, String path,
            String queryString, RequestBody payload, Class<OUT> responseType);
}
