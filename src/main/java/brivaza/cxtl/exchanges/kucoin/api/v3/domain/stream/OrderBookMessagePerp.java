/*
 * Maps a perpetual-contract level-2 update onto the common order book message. Jackson fills
 * PerpOrderBook from the payload's sequence, timestamp and "change" fields. A custom deserializer
 * turns the single "change" text into a Changes object that holds one price level in either its
 * asks list or its bids list. PerpOrderBook then serves those lists and the sequence through
 * KucoinOrderBook for the base class.
 */
package brivaza.cxtl.exchanges.kucoin.api.v3.domain.stream;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class OrderBookMessagePerp extends OrderBookMessage<OrderBookMessagePerp.PerpOrderBook> {

    public static class BookPriceDeserializer extends JsonDeserializer<PerpOrderBook.Changes> {
        @Override
        public PerpOrderBook.Changes deserialize(JsonParser p, DeserializationContext ctxt) throws IOException {

            // Reading the whole value as a tree consumes it even when it is not text, so such
            // input yields an empty Changes instead of an error.
            JsonNode node = p.getCodec().readTree(p);
            PerpOrderBook.Changes changes = new PerpOrderBook.Changes();

            // a change arrives as text "price,side,quantity"
            if (node.isTextual()) {
                String changeText = node.asText();
                String[] parts = changeText.split(",");
                // Text with any other number of comma-separated parts, such as "1.5,buy", is
                // ignored and leaves both lists empty; a non-numeric price or quantity throws
                // NumberFormatException.
                if (parts.length == 3) {
                    double price = Double.parseDouble(parts[0]);
                    String side = parts[1];
                    double quantity = Double.parseDouble(parts[2]);
                    // side should be used when adding to asks or bids
                    BookPrice bookPrice = new BookPrice(price, quantity, 0);
                    // Example: "3000.5,sell,2" adds an ask at 3000.5 with quantity 2; any side
                    // other than "sell" (case-insensitive), not only "buy", becomes a bid.
                    if (side.equalsIgnoreCase("sell")) {
                        changes.getAsks().add(bookPrice);
                    } else {
                        changes.getBids().add(bookPrice);
                    }
                }
            }

            return changes;
        }
    }

    @Getter
    @Setter
    @EqualsAndHashCode
    @ToString
    public static class PerpOrderBook implements KucoinOrderBook {
        long sequence;
        /**
         * If the JSON has no "change" field this stays null and getAsks and getBids throw
         * NullPointerException.
         */
        @JsonProperty("change")
        @JsonDeserialize(using = BookPriceDeserializer.class)
        Changes changes;

        long timestamp;

        public List<BookPrice> getAsks() {
            return changes.getAsks();
        }

        public List<BookPrice> getBids() {
            return changes.getBids();
        }

        /**
         * Exposes the JSON "sequence" field under the name KucoinOrderBook uses.
         */
        @Override
        public long getSeqId() {
            return getSequence();
        }

        @Getter
        @EqualsAndHashCode
        @ToString
        static class Changes {
            List<BookPrice> asks;
            List<BookPrice> bids;

            /**
             * Both lists start empty and mutable so the deserializer can add a level directly.
             */
            public Changes() {
                asks = new ArrayList<>();
                bids = new ArrayList<>();
            }

            public void setAsks(List<BookPrice> asks) {
                this.asks = asks;
            }

            public void setBids(List<BookPrice> bids) {
                this.bids = bids;
            }
        }

    }

}
