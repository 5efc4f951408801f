/*
 * Binds a Coinbase level2 order-book stream message, where each event names a product and carries
 * per-side price-level updates. The topic is built from the first event's product id. Whether the
 * message is a snapshot is read from that same event's type, so consumers can tell a snapshot
 * event from the others.
 */
package brivaza.cxtl.exchanges.coinbase.api.v3.domain.stream;

import com.fasterxml.jackson.annotation.JsonFormat;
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
 * Same Jackson and Lombok setup as the ticker message: unknown keys are ignored, and nulls are
 * omitted on output.
 */
@SuppressWarnings({"checkstyle:OverloadMethodsDeclarationOrder"})
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class Level2MarketDataMessage extends AbstractCoinbaseInboundMessage<Level2MarketDataMessage.MarketDataEvent> implements brivaza.cxtl.common.stream.managed.MarketData {

    private static final Logger LOGGER = LoggerFactory.getLogger(Level2MarketDataMessage.class);
    private static final DateTimeFormatter dateformat = DateTimeFormatter.ISO_INSTANT;

    @JsonIgnore
    private boolean isSnapshot;

    public Level2MarketDataMessage() {
        // Every instance, including those Jackson creates, is classified as a DATA message.
        this.messageType = InboundMessage.MessageType.DATA;
    }

    @Override
    public String getTopic() {
        // Yields level2: plus the first event's product id, for example level2:ETH-USD; it throws
        // if no event was bound.
        return String.format("%s:%s", CoinbaseChannel.level2.name(), this.getEvents().get(0).getProductId());
    }
    @Override
    public Long getSeqNo() {
        // Converts the inherited sequence number to a boxed Long.
        return (long) this.getSeqNum();
    }

    @Override
    public Long getTimestamp() {
        try {
            // Any failure while parsing ts, including a null value, yields null rather than an
            // exception.
            return Instant.from(dateformat.parse(this.getTs())).toEpochMilli();
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public boolean hasData() {
        // A non-null events list counts as data even when it is empty.
        return this.getEvents() != null;
    }

    @Override
    public boolean isSnapshot() {
        // Checks only the first event: type "snapshot" gives true and any other value gives false,
        // while a null type or an empty event list throws.
        return this.getEvents().get(0).getType().equals("snapshot");
    }
    // JsonIgnore keeps incoming JSON from setting this flag.
    @JsonIgnore
    public void setSnapshot(boolean isSnapshot) {
        this.isSnapshot = isSnapshot;
    }

    //========================================
    // data classes
    //========================================

    @Data
    public static class MarketDataEvent {

        /**
         * Event type string that isSnapshot() compares with "snapshot".
         */
        private String type;

        @JsonProperty("product_id")
        private String productId;

        /**
         * Price-level changes for productId; each entry carries a side, a price and the new
         * quantity at that price.
         */
        private List<MarketData> updates;

        /**
         * priceLevel and newQuantity are primitive doubles, so a missing key binds as 0.0 rather
         * than null.
         */
        @Data
        public static class MarketData {

            /** Side of the book this update belongs to. */
            private String side;

            /** Time at which the update was generated. */
            @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd'T'HH:mm:ss.SSSSSSSSS'Z'")
            @JsonProperty("event_time")
            private String eventTime;

            /** Price level of this update. */
            @JsonProperty("price_level")
            private double priceLevel;

            /** Updated quantity for the price level. */
            @JsonProperty("new_quantity")
            private double newQuantity;
        }
    }
}
