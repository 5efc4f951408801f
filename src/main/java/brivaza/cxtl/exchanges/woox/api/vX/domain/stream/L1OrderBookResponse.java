/*
 * Inbound DATA message for a top-of-book update, holding the best ask and bid with their sizes for
 * one symbol. The ts value serves as the sequence number and the symbol comes from the nested data
 * block. The message always reports itself as a snapshot.
 */
package brivaza.cxtl.exchanges.woox.api.vX.domain.stream;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import brivaza.cxtl.common.stream.managed.InboundMessage;
import brivaza.cxtl.common.stream.managed.MarketDataWithSymbol;
import lombok.Data;
import lombok.Getter;

@Getter
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class L1OrderBookResponse extends WooXInboundMessage implements MarketDataWithSymbol {

    @Data
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class L1Data {
        /**
         * Constant true, so each L1 payload is marked as a full snapshot.
         */
        private final boolean snapshot = true;

        @JsonProperty("symbol")
        private String symbol;

        /**
         * Boxed Doubles, so a side missing from the JSON stays null instead of becoming 0.
         */
        @JsonProperty("ask")
        private Double ask;

        @JsonProperty("askSize")
        private Double askSize;

        @JsonProperty("bid")
        private Double bid;

        @JsonProperty("bidSize")
        private Double bidSize;
    }

    /**
     * Always true: each top-of-book message replaces the previous state instead of patching it.
     */
    private final boolean snapshot = true;

    @JsonProperty("topic")
    private String topic;

    /**
     * Null when the message has no ts field; getSeqNo then returns null as well.
     */
    @JsonProperty("ts")
    private Long timestamp;

    @JsonProperty("data")
    private L1Data data;

    public L1OrderBookResponse() {
        super(InboundMessage.MessageType.DATA);
    }

    /**
     * Uses the message timestamp as the ordering key.
     */
    @Override
    public Long getSeqNo() {
        return getTimestamp();
    }

    @Override
    public boolean hasData() {
        return data != null;
    }

    /**
     * Reads the symbol from the nested data block; call hasData first, since data is null when the
     * JSON has no data field.
     */
    @Override
    public String getSymbol() {
        return data.symbol;
    }
}
