/*
 * Base of the stream's data frames: type, topic ("/market/ticker:BTC-USDT"), subject and the
 * data. The symbol is the part of the topic after the first ':'.
 */
package brivaza.cxtl.exchanges.kucoin.api.v3.domain.stream;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import brivaza.cxtl.common.stream.managed.AbstractInboundMessage;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class KucoinInboundMessage<T> extends AbstractInboundMessage {
    private String type;
    private String topic;
    private String subject;
    private T data;

    @JsonIgnore
    public String getSymbol() {
        final int colon = topic == null ? -1 : topic.indexOf(':');
        return colon < 0 ? null : topic.substring(colon + 1);
    }
}
