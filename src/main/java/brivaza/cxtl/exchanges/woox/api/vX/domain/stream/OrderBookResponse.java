/*
 * Inbound DATA message for an order book update that carries ask and bid levels for one symbol. It
 * is marked as not a snapshot, unlike the top-of-book message. The ts value serves as the sequence
 * number, and prevTs carries a second timestamp from the payload.
 */
package brivaza.cxtl.exchanges.woox.api.vX.domain.stream;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import brivaza.cxtl.common.stream.managed.InboundMessage;
import brivaza.cxtl.common.stream.managed.MarketDataWithSymbol;
import lombok.Data;
import lombok.Getter;

import java.util.List;

@Getter
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class OrderBookResponse extends WooXInboundMessage implements MarketDataWithSymbol {

    @Data
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class OrderBookData {
        @JsonProperty("symbol")
        private String symbol;
        @JsonProperty("prevTs")
        private Long prevTs;
        /**
         * Each level is a list of Doubles exactly as it appears in the JSON; this class does not
         * check how many values each level has.
         */
        @JsonProperty("asks")
        private List<List<Double>> asks;
        @JsonProperty("bids")
        private List<List<Double>> bids;
    }

    /**
     * Always false, so the stream layer sees these messages as not being full snapshots.
     */
    private final boolean snapshot = false;

    @JsonProperty("topic")
    private String topic;

    @JsonProperty("ts")
    private Long timestamp;

    @JsonProperty("data")
    private OrderBookData data;

    public OrderBookResponse() {
        super(InboundMessage.MessageType.DATA);
    }

    /**
     * Orders messages by ts, which is null when the field is absent.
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
     * Needs a non-null data block, so check hasData first.
     */
    @Override
    public String getSymbol() {
        return data.symbol;
    }
}
