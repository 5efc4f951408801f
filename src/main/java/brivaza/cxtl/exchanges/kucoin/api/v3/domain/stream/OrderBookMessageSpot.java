/*
 * Maps streamed spot order-book change messages onto the shared order-book message type. The
 * custom deserializer turns each side's positional entries into BookPrice objects. SpotOrderBook
 * then exposes them through KucoinOrderBook by delegating to its nested Changes holder.
 */
package brivaza.cxtl.exchanges.kucoin.api.v3.domain.stream;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import lombok.AccessLevel;
import lombok.Data;
import lombok.RequiredArgsConstructor;
import lombok.ToString;
import lombok.experimental.FieldDefaults;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class OrderBookMessageSpot extends OrderBookMessage<OrderBookMessageSpot.SpotOrderBook> {

    public static class BookPriceDeserializer extends JsonDeserializer<List<OrderBookMessage.BookPrice>> {
        @Override
        public List<OrderBookMessage.BookPrice> deserialize(JsonParser p, DeserializationContext ctxt) throws IOException {
            // The side is read as a whole tree because its levels are positional arrays, not named
            // fields.
            JsonNode node = p.getCodec().readTree(p);
            List<OrderBookMessage.BookPrice> bookPrices = new ArrayList<>();

            // each entry is an array of [price, quantity, sequence]
            if (node.isArray()) {
                for (JsonNode arrayNode : node) {
                    // Textual numbers are parsed, so the entry ["3988.5", "0.2", "1545896707"]
                    // yields BookPrice(3988.5, 0.2, 1545896707).
                    double depthPrice = arrayNode.get(0).asDouble();
                    double quantity = arrayNode.get(1).asDouble();
                    long seqNo = arrayNode.get(2).asLong();
                    bookPrices.add(new BookPrice(depthPrice, quantity, seqNo));
                }
            }
            // A side that is not a JSON array produces an empty list, not null.
            return bookPrices;
        }
    }

    @Data
    @ToString(onlyExplicitlyIncluded = false)
    @FieldDefaults(level = AccessLevel.PACKAGE)
    public static class SpotOrderBook implements KucoinOrderBook {
        @Override
        public List<BookPrice> getAsks() {
            return changes.getAsks();
        }

        @Override
        public List<BookPrice> getBids() { return changes.getBids(); }

        @Override
        public long getSeqId() { return getSequenceStart(); }

        @Override
        public long getTimestamp() { return getTime(); }

        /**
         * getAsks and getBids read this without a null check, so it must be set before either is
         * called.
         */
        Changes changes;
        long sequenceEnd;
        long sequenceStart;
        String symbol;
        long time;

        @Data
        @RequiredArgsConstructor
        @FieldDefaults(level = AccessLevel.PACKAGE)
        @ToString(onlyExplicitlyIncluded = false)
        static class Changes {
            /**
             * Both sides need the custom deserializer because each level arrives as an array
             * rather than an object.
             */
            @JsonDeserialize(using = BookPriceDeserializer.class)
            List<BookPrice> asks;

            @JsonDeserialize(using = BookPriceDeserializer.class)
            List<BookPrice> bids;
        }
    }
}
