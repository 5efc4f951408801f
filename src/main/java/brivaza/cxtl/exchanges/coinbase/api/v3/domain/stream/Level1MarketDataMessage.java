/*
 * Binds a Coinbase ticker-channel stream message into a market-data message. Jackson fills a list
 * of events, each holding ticker entries, while the inherited envelope supplies the sequence
 * number and timestamp string. The constructor marks the message as DATA. Topic, sequence, time
 * and snapshot flag are then derived from the bound fields for the stream layer.
 */
package brivaza.cxtl.exchanges.coinbase.api.v3.domain.stream;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import brivaza.cxtl.common.stream.managed.InboundMessage;
import brivaza.cxtl.exchanges.coinbase.api.v3.domain.types.CoinbaseChannel;

import java.time.Instant;
import java.time.format.DateTimeFormatter;
import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Unknown JSON keys are ignored so extra payload fields do not fail binding, and null fields are
 * left out when serializing; Lombok equality and toString also cover the inherited envelope
 * fields.
 */
@SuppressWarnings({"checkstyle:OverloadMethodsDeclarationOrder"})
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class Level1MarketDataMessage extends AbstractCoinbaseInboundMessage<Level1MarketDataMessage.MarketDataEvent> implements brivaza.cxtl.common.stream.managed.MarketData {

    private static final Logger LOGGER = LoggerFactory.getLogger(Level1MarketDataMessage.class);
    // Reads a UTC instant such as 2023-02-09T20:32:50.714964855Z, nanoseconds included; one
    // instance is shared by every message of this class.
    private static final DateTimeFormatter dateformat = DateTimeFormatter.ISO_INSTANT;

    // Defaults to true, so a ticker message reports itself as a snapshot unless setSnapshot(false)
    // is called; JsonIgnore keeps it out of JSON.
    @JsonIgnore
    private boolean isSnapshot = true;

    public Level1MarketDataMessage() {
        // Set here so every instance, including those Jackson builds through this no-arg
        // constructor, is classified as DATA.
        this.messageType = InboundMessage.MessageType.DATA;
    }

    @Override
    public String getTopic() {
        // Assumes at least one event holding at least one ticker; an empty or missing list throws.
        // Example: product id BTC-USD gives ticker:BTC-USD.
        return String.format("%s:%s", CoinbaseChannel.ticker.name(), this.getEvents().get(0).getTickers().get(0).getProductId());
    }
    @Override
    @JsonIgnore
    public Long getSeqNo() {
        // Converts the inherited sequence number to the boxed Long the stream interface expects.
        return (long) this.getSeqNum();
    }

    @Override
    @JsonIgnore
    public Long getTimestamp() {
        try {
            // Parses ts into epoch milliseconds; any exception, including one from a null or
            // malformed ts, makes the method return null instead of propagating.
            return Instant.from(dateformat.parse(this.getTs())).toEpochMilli();
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public boolean hasData() {
        // True whenever the events list was bound, even if it is empty.
        return this.getEvents() != null;
    }

    @Override
    public boolean isSnapshot() {
        return this.isSnapshot;
    }
    // JsonIgnore stops incoming JSON from setting the flag, so only calling code can change it.
    @JsonIgnore
    public void setSnapshot(boolean isSnapshot) {
        this.isSnapshot = isSnapshot;
    }

    //========================================
    // data classes
    //========================================

    @Data
    public static class MarketDataEvent {

        private String type;
        private List<MarketData> tickers;

        @Data
        public static class MarketData {

            /**
             * Explicit names map the payload's snake_case keys onto these camelCase fields.
             */
            @JsonProperty("type")
            private String type;

            @JsonProperty("sequence")
            private String sequence;

            @JsonProperty("product_id")
            private String productId;

            /**
             * Numeric fields are boxed, so an absent key stays null instead of becoming 0.
             */
            @JsonProperty("price")
            private Double price;

            @JsonProperty("volume_24_h")
            private Double volume24h;

            @JsonProperty("low_24_h")
            private Double low24h;

            @JsonProperty("high_24_h")
            private Double high24h;

            @JsonProperty("low_52_w")
            private Double low52w;

            @JsonProperty("high_52_w")
            private Double high52w;

            @JsonProperty("price_percent_chg_24_h")
            private Double pricePctChg24h;

            @JsonProperty("best_bid")
            private Double bidPrice;

            @JsonProperty("best_ask")
            private Double askPrice;

            @JsonProperty("best_bid_quantity")
            private Double bidQty;

            @JsonProperty("best_ask_quantity")
            private Double askQty;

        }
    }
}
