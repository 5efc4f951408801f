/*
 * Binds the perpetual-contract ticker payload to the generic ticker message. Jackson fills
 * KucoinPerpTicker from its JSON fields, mapping bestAskPrice, bestBidPrice and ts onto the
 * interface's property names. TickerMessage then reads sequence and time through the KucoinTicker
 * getters.
 */
package brivaza.cxtl.exchanges.kucoin.api.v3.domain.stream;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.AccessLevel;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.ToString;
import lombok.experimental.FieldDefaults;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class TickerMessagePerp extends TickerMessage<TickerMessagePerp.KucoinPerpTicker> {

    @Data
    @NoArgsConstructor
    @FieldDefaults(level = AccessLevel.PRIVATE)
    @ToString(onlyExplicitlyIncluded = false)
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class KucoinPerpTicker implements KucoinTicker {
        @Override
        public String getSequence() {
            return sequence;
        }

        @Override
        public String getPrice() {
            return price;
        }

        @Override
        public String getSize() {
            return size;
        }

        @Override
        public String getBestAsk() {
            return bestAsk;
        }

        @Override
        public String getBestAskSize() {
            return bestAskSize;
        }

        @Override
        public String getBestBid() {
            return bestBid;
        }

        @Override
        public String getBestBidSize() {
            return bestBidSize;
        }

        @Override
        public long getTime() {
            return time;
        }

        @JsonProperty("sequence")
        String sequence;
        @JsonProperty("price")
        String price;
        @JsonProperty("size")
        String size;
        @JsonProperty("bestAskPrice")
        String bestAsk;
        @JsonProperty("bestAskSize")
        String bestAskSize;
        @JsonProperty("bestBidPrice")
        String bestBid;
        @JsonProperty("bestBidSize")
        String bestBidSize;
        @JsonProperty("ts")
        long time;
    }
}
