/*
 * Spot ticker frame (/market/ticker:{symbol}): last trade, best bid and ask.
 */
package brivaza.cxtl.exchanges.kucoin.api.v3.domain.stream;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import lombok.Data;
import lombok.NoArgsConstructor;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class TickerMessageSpot extends TickerMessage<TickerMessageSpot.KucoinSpotTicker> {

    /**
     * Payload bound from the frame's data object; unknown fields are skipped, so extra exchange
     * fields do not break decoding.
     */
    @Data
    @NoArgsConstructor
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class KucoinSpotTicker implements KucoinTicker {
        /**
         * Sequence, prices and sizes stay strings as received, leaving any numeric parsing to the
         * caller.
         */
        private String sequence;
        private String price;
        private String size;
        private String bestAsk;
        private String bestAskSize;
        private String bestBid;
        private String bestBidSize;
        /**
         * A primitive long, so a frame without time decodes as 0 rather than null.
         */
        private long time;
    }
}
