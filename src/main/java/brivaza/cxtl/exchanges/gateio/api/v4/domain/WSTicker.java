/*
 * Adapts a streamed ticker message to the managed-stream MarketData contract, with its payload
 * deserialized into the nested result type. Every message reports itself as a non-snapshot data
 * message that has data. Its topic comes from the channel and its timestamp from the message-level
 * millisecond time, and it gives no sequence number.
 */
package brivaza.cxtl.exchanges.gateio.api.v4.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import brivaza.cxtl.common.stream.managed.InboundMessage;
import brivaza.cxtl.common.stream.managed.MarketData;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

import java.math.BigDecimal;

@JsonIgnoreProperties(ignoreUnknown = true)
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class WSTicker extends StreamMessage<WSTicker.WSTickerResult> implements MarketData {
    @Override
    public InboundMessage.MessageType getMessageType() {
        return InboundMessage.MessageType.DATA;
    }

    @Override
    public boolean isSnapshot() {
        // Returns false unconditionally, so every ticker is handled as an incremental update.
        return false;
    }

    @Override
    public String getTopic() {
        return getChannel();
    }

    @Override
    public Long getSeqNo() {
        // No sequence number is exposed; the result's update id is a string and is not used here.
        return null;
    }

    @Override
    public Long getTimestamp() {
        // Uses the envelope's millisecond time, not the result's own timestampMs.
        return getTimeMS();
    }

    @Override
    public boolean hasData() {
        return true;
    }

    /**
     * Unknown payload keys are ignored. Prices stay strings while sizes parse to BigDecimal.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    @Data
    public static class WSTickerResult {
        // Timestamp, in milliseconds
        @JsonProperty("t")
        private Long timestampMs;
        // Ticker update id
        @JsonProperty("u")
        private String updateID;
        // Trading pair
        @JsonProperty("s")
        private String symbol;
        // Best bid price
        @JsonProperty("b")
        private String bestBidPrice;
        // Best bid size
        @JsonProperty("B")
        private BigDecimal bestBidSize;
        // Best ask price
        @JsonProperty("a")
        private String bestAskPrice;
        // Best ask size
        @JsonProperty("A")
        private BigDecimal bestAskSize;
    }
}
