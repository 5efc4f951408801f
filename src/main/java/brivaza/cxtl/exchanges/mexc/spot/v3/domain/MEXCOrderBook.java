/*
 * Represents one depth update pushed over the market-data stream, with the short JSON keys c, d, s
 * and t mapped to channel, depth data, symbol and event time. Through the InboundMessage methods
 * it always reports itself as a non-snapshot data message. Its topic is the channel, its timestamp
 * is the event time, and its sequence number is parsed from the depth version. Price levels keep
 * price and quantity as strings.
 */
package brivaza.cxtl.exchanges.mexc.spot.v3.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import brivaza.cxtl.common.stream.managed.InboundMessage;
import brivaza.cxtl.common.stream.managed.MarketDataWithSymbol;

import lombok.Data;
import lombok.Getter;
import lombok.Setter;

import java.util.List;

@Data
@Getter
@Setter
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class MEXCOrderBook implements InboundMessage, MarketDataWithSymbol {
    @JsonProperty("c")
    private String channel;
    @JsonProperty("d")
    private DepthData depthData;
    @JsonProperty("s")
    private String symbol;
    @JsonProperty("t")
    private long eventTime;

    @Override
    public MessageType getMessageType() {
        return MessageType.DATA;
    }

    @Override
    public boolean isSnapshot() {
        return false;
    }

    @Override
    public String getTopic() {
        return channel;
    }

    @Override
    public Long getSeqNo() {
        // Throws NullPointerException when depthData is absent, which hasData reports, and
        // NumberFormatException when the version is not a decimal long; version "42" gives 42.
        return Long.parseLong(depthData.version);
    }

    @Override
    public Long getTimestamp() {
        return eventTime;
    }

    @Override
    public boolean hasData() {
        return depthData != null;
    }

    @Getter
    @Setter
    @Data
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class DepthData {
        @JsonProperty("asks")
        private List<Level> asks;
        @JsonProperty("bids")
        private List<Level> bids;
        @JsonProperty("e")
        private String eventType;
        @JsonProperty("r")
        private String version;
    }

    @Getter
    @Setter
    @Data
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Level {
        @JsonProperty("p")
        private String price;
        @JsonProperty("v")
        private String quantity;
    }
}
