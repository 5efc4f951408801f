/*
 * Holds a full order book read from a JSON body with lastUpdateId, bids and asks. It is not an
 * inbound stream message. Its snapshot flag, message type, topic and timestamp are fixed values
 * instead of parsed ones.
 */
package brivaza.cxtl.exchanges.binance.fapi.domain.stream;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import brivaza.cxtl.common.stream.managed.InboundMessage;
import brivaza.cxtl.common.stream.managed.MarketData;

import lombok.Data;

import java.util.List;

@Data
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class OrderBookSnapshot implements MarketData {

    /**
     * lastUpdateId is exposed as seqNo, the same field name that the stream classes use for "u".
     */
    @JsonProperty("lastUpdateId")
    private Long seqNo;

    @JsonProperty("bids")
    private List<Double[]> bids;

    @JsonProperty("asks")
    private List<Double[]> asks;

    @Override
    public boolean isSnapshot() {
        return true;
    }

    @Override
    public String getTopic() {
        // There is no symbol field, so no topic can be built.
        return null;
    }

    @Override
    public Long getTimestamp() {
        // The body has no event time, so none is reported.
        return null;
    }

    /**
     * For streaming orderbooks are sent that only have bids or asks, not both
     */
    @Override
    public boolean hasData() {
        // An empty list still counts, because only null is checked.
        return this.bids != null || this.asks != null;
    }

    @Override
    public InboundMessage.MessageType getMessageType() {
        return InboundMessage.MessageType.DATA;
    }
}
