/*
 * Common envelope of Gate.io's pushed messages: time, time_ms, channel, event and a result of
 * the subclass's type. The REST order book comes in the same shape.
 */
package brivaza.cxtl.exchanges.gateio.api.v4.domain;

import com.fasterxml.jackson.annotation.JsonProperty;

import brivaza.cxtl.common.stream.managed.InboundMessage;

import lombok.Data;

@Data
public abstract class StreamMessage<T> implements InboundMessage {
    @JsonProperty("time")
    private Long time;
    @JsonProperty("time_ms")
    private Long timeMS;
    @JsonProperty("channel")
    private String channel;
    @JsonProperty("event")
    private String event;
    @JsonProperty("result")
    private T result;
}
