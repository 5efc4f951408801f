/*
 * Deserializes a streamed best bid/ask update whose one-letter JSON keys map to channel, payload,
 * symbol and event time, and exposes it through the stream's InboundMessage contract: every
 * message counts as a full DATA snapshot, the channel is its topic, and the event time serves as
 * both sequence number and timestamp.
 */
package brivaza.cxtl.exchanges.mexc.spot.v3.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;

import brivaza.cxtl.common.stream.managed.InboundMessage;
import brivaza.cxtl.common.stream.managed.MarketDataWithSymbol;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
@Data
public class Ticker implements InboundMessage, MarketDataWithSymbol {
    @JsonProperty("c")
    private String channel;
    @JsonProperty("d")
    private TickerData tickerData;
    @JsonProperty("s")
    private String symbol;
    @JsonProperty("t")
    private long eventTime;

    @Override
    public boolean isSnapshot() {
        return true;
    }

    @Override
    public String getTopic() {
        return channel;
    }

    /**
     * An absent "t" leaves eventTime at 0, so both getSeqNo and getTimestamp return 0; two updates
     * with equal event times also share a sequence number.
     */
    @Override
    public Long getSeqNo() {
        return eventTime;
    }

    @Override
    public Long getTimestamp() {
        return eventTime;
    }

    @Override
    public boolean hasData() {
        return tickerData != null;
    }

    @Override
    public MessageType getMessageType() {
        return MessageType.DATA;
    }

    @Data
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class TickerData {
        @JsonProperty("A")
        private String bestAskQty;
        @JsonProperty("B")
        private String bestBidQty;
        @JsonProperty("a")
        private String bestAskPrice;
        @JsonProperty("b")
        private String bestBidPrice;
    }
}
