/*
 * Common base for KuCoin level-2 order book updates. It tags every instance as a DATA message and
 * exposes the sequence number, the timestamp and whether a payload is present, all read from the
 * typed payload. Each subclass defines the book shape through KucoinOrderBook. Every message
 * reports itself as an incremental update, never a snapshot.
 */
package brivaza.cxtl.exchanges.kucoin.api.v3.domain.stream;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import brivaza.cxtl.common.stream.managed.InboundMessage;
import brivaza.cxtl.common.stream.managed.MarketDataWithSymbol;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class OrderBookMessage<T extends OrderBookMessage.KucoinOrderBook> extends KucoinInboundMessage<T> implements MarketDataWithSymbol {

    private static final Logger LOGGER = LoggerFactory.getLogger(OrderBookMessage.class);

    /**
     * Sets the type at construction, so every instance carries DATA before any field is bound.
     */
    public OrderBookMessage() {
        this.messageType = InboundMessage.MessageType.DATA;
    }

    @Override
    public boolean isSnapshot() {
        //kucoin has only updates
        return false;
    }

    @Override
    public Long getSeqNo() {
        // Unlike getTimestamp this has no null guard, so check hasData first; a null payload
        // throws NullPointerException.
        return getData().getSeqId();
    }

    @Override
    public Long getTimestamp() {
        // With no payload the current wall-clock time in milliseconds is returned, so the result
        // is never null.
        if( super.getData() != null) {
            return super.getData().getTimestamp();
        } else {
            return (System.currentTimeMillis());
        }
    }

    @Override
    public boolean hasData() {
        return super.getData() != null;
    }


    /**
     * getSeqId backs getSeqNo and getTimestamp backs getTimestamp above.
     */
    public interface KucoinOrderBook {
        List<BookPrice> getAsks();

        List<BookPrice> getBids();

        long getSeqId();

        long getTimestamp();
    }


    @Getter
    @Setter
    @EqualsAndHashCode
    @ToString
    @AllArgsConstructor
    public static class BookPrice {
        private double depthPrice;
        private double quantity;
        /**
         * The perpetual change parser always builds levels with 0 here.
         */
        private long sequence;  //is zero for level-2
    }


}
