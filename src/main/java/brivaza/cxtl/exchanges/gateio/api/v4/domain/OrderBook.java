/*
 * Maps an order book update frame from the stream into the shared MarketData form. The outer class
 * adds the frame's current and update timestamps to the StreamMessage envelope. That envelope's
 * result is an OrderBookUpdateResult holding the symbol, the update id range, and the bid and ask
 * levels decoded by PriceLevelDeserializer. The MarketData methods return fixed answers: every
 * frame is DATA, is never a snapshot, has no sequence number and always reports data.
 */
package brivaza.cxtl.exchanges.gateio.api.v4.domain;

import com.fasterxml.jackson.annotation.JsonAlias;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import brivaza.cxtl.common.stream.managed.InboundMessage;
import brivaza.cxtl.common.stream.managed.MarketData;
import lombok.Data;
import lombok.EqualsAndHashCode;

import java.util.List;

@Data
@EqualsAndHashCode(callSuper = true)
@JsonIgnoreProperties(ignoreUnknown = true)
public class OrderBook extends StreamMessage<OrderBook.OrderBookUpdateResult> implements MarketData {

    /**
     * Read from the JSON key current; getTimestamp does not use it and returns getTimeMS instead.
     */
    @JsonProperty("current")
    private Long currentTimestampMs;

    @JsonProperty("update")
    private Long updateTimestampMs;

    @Override
    public InboundMessage.MessageType getMessageType() {
        return InboundMessage.MessageType.DATA;
    }

    @Override
    public boolean isSnapshot() {
        return false;
    }

    @Override
    public String getTopic() {
        return getChannel();
    }

    @Override
    public Long getSeqNo() {
        return null;
    }

    @Override
    public Long getTimestamp() {
        return getTimeMS();
    }

    @Override
    public boolean hasData() {
        return true;
    }

    @Data
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class OrderBookUpdateResult {

        @JsonProperty("t")
        private Long timestampMs;

        /**
         * Symbol
         */
        @JsonProperty("s")
        private String symbol;

        /**
         * First update ID in event
         */
        @JsonProperty("U")
        private Long firstUpdateID;

        /**
         * Last update ID in event
         */
        @JsonProperty("u")
        private Long lastUpdateID;

        /**
         * Bids to be updated
         */
        @JsonDeserialize(using = PriceLevelDeserializer.class)
        @JsonProperty("b")
        @JsonAlias("bids")
        private List<PriceLevel> bids;

        /**
         * Asks to be updated
         */
        @JsonDeserialize(using = PriceLevelDeserializer.class)
        @JsonProperty("a")
        @JsonAlias("asks")
        private List<PriceLevel> asks;
    }
}
