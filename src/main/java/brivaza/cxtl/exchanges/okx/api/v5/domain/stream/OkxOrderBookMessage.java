/*
 * Models order book frames from the books channel: the subscribed arg, an action, and a data list
 * of OkxOrderBook entries. Each entry holds ask and bid levels, a timestamp string, sequence ids
 * and a checksum. The constructor marks every instance as DATA before Jackson fills the fields.
 * The accessors read the first data entry. Price levels arrive as JSON arrays and are turned into
 * BookPrice objects by BookPriceDeserializer.
 */
package brivaza.cxtl.exchanges.okx.api.v5.domain.stream;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import brivaza.cxtl.common.stream.managed.InboundMessage;
import brivaza.cxtl.common.stream.managed.MarketDataWithSymbol;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class OkxOrderBookMessage extends OkxInboundMessage<OkxOrderBookMessage.OkxOrderBook> implements MarketDataWithSymbol {

    public OkxOrderBookMessage() {
        super();
        messageType = InboundMessage.MessageType.DATA;
    }

    @Override
    public String getTopic() {
        // The topic is the enum constant's name, so a book frame yields "books".
        return getArg().getChannel().name();
    }

    @Override
    public boolean isSnapshot() {
        // True only when action is exactly "snapshot"; any other action value counts as not a
        // snapshot.
        return super.getAction().equals("snapshot");
    }


    @Override
    public Long getSeqNo() {
        // Takes the sequence id of the first data entry only.
        return getData().get(0).getSeqId();
    }

    @Override
    public Long getTimestamp() {
        // Long.valueOf parses the decimal string in ts, so "123" gives 123. An empty data list
        // gives null instead of failing.
        if(!super.getData().isEmpty())
            return Long.valueOf(super.getData().get(0).getTs());
        else
            return null;
    }

    @Override
    public boolean hasData() {
        return !super.getData().isEmpty();
    }

    @Override
    public String getSymbol() {
        return getArg().instId;
    }

    @Data
    public static class OkxOrderBook{

        @JsonDeserialize(using = BookPriceDeserializer.class)
        private List<BookPrice> asks;
        @JsonDeserialize(using = BookPriceDeserializer.class)
        private List<BookPrice> bids;
        private String instId;
        private String ts;      // timestamp as a string, parsed by getTimestamp()
        private long seqId;
        @JsonInclude(JsonInclude.Include.NON_NULL)
        private String checksum;
        @JsonInclude(JsonInclude.Include.NON_NULL)
        private long prevSeqId;
    }

    @Data
    public static class BookPrice {

        /**
         * BookPrice has no no-arg constructor; instances come only from the three-argument
         * constructor used by the deserializer.
         */
        private double depthPrice;
        private double quantity;
        private int noOfOrder;

        public BookPrice(double depthPrice, double quantity, int noOfOrder) {
            this.depthPrice = depthPrice;
            this.quantity = quantity;
            this.noOfOrder = noOfOrder;
        }

    }

    public static class BookPriceDeserializer extends JsonDeserializer<List<BookPrice>> {

        @Override
        public List<BookPrice> deserialize(JsonParser p, DeserializationContext ctxt) throws IOException {
            // Reads the whole bids or asks value as a tree so each level can be indexed by
            // position.
            JsonNode node = p.getCodec().readTree(p);

            List<BookPrice> bookPrices = new ArrayList<>();

            // each level is an array: index 0 price, 1 quantity, 3 number of orders
            if (node.isArray()) {
                for (JsonNode arrayNode: node) {
                    // asDouble and asInt also parse numeric strings. A level ["100.5","2","0","3"]
                    // gives price 100.5, quantity 2 and 3 orders. Index 2 is never read.
                    double depthPrice = arrayNode.get(0).asDouble();
                    double quantity = arrayNode.get(1).asDouble();
                    int noOfOrder = arrayNode.get(3).asInt();

                    BookPrice bookPrice = new BookPrice(depthPrice, quantity, noOfOrder);
                    bookPrices.add(bookPrice);
                }
            }

            // A value that is not an array yields an empty list, not null.
            return bookPrices;
        }
    }
}
