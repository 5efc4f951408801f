/*
 * Records one HTTP exchange. It holds a description of the request and a nanoTime stamp taken when
 * the object is built. When the reply arrives it adds the parsed value, the raw JSON and a second
 * timestamp.
 */
package brivaza.cxtl.common.http;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.RequiredArgsConstructor;
import lombok.ToString;

@ToString
@EqualsAndHashCode
@RequiredArgsConstructor
public class Event<OUT> {
    @Getter
    private final long requestNanos = System.nanoTime();
    @Getter
    private final String requestInfo;
    @Getter
    private long responseNanos;
    @Getter
    private OUT response;
    @Getter
    private String responseJson;

    /**
     * Stamps responseNanos at the moment of the call, so responseNanos minus requestNanos is the
     * round-trip time. The REST callback calls this with a null value when parsing fails, so the
     * JSON is still kept.
     */
    public void response(final String json, final OUT response) {
        this.responseNanos = System.nanoTime();
        this.response = response;
        this.responseJson = json;
    }

    public void setResponseNanos(final long responseNanos) {
        this.responseNanos = responseNanos;
    }

    public void setResponse(final OUT response) {
        this.response = response;
    }

    public void setResponseJson(final String responseJson) {
        this.responseJson = responseJson;
    }
}
