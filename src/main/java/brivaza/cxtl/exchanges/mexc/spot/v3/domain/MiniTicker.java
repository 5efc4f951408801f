package brivaza.cxtl.exchanges.mexc.spot.v3.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import brivaza.cxtl.common.stream.managed.InboundMessage;
import lombok.Data;

@Data
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class MiniTicker implements InboundMessage {

    @Override
    public MessageType getMessageType() {
        return MessageType.DATA;
    }

    @JsonProperty("c")
    private String channel; // The channel

    @JsonProperty("d")
    private MiniTickerData data; // Ticker data

    @JsonProperty("t")
    private long eventTime; // Ticker data push Timestamp

    @JsonProperty("s")
    private String symbol; // Symbol name

    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonIgnoreProperties(ignoreUnknown = true)
    @Data
    public static class MiniTickerData {

        @JsonProperty("s")
        private String symbol; // Trading pairs

        @JsonProperty("p")
        private String dealPrice; // Transaction price

        @JsonProperty("r")
        private String priceChangePercentUTC8; // Price change percentage, UTC+8 time zone

        @JsonProperty("tr")
        private String priceChangePercentTimeZone; // Price change percentage, local time zone

        @JsonProperty("h")
        private String highPrice24h; // High price in the last 24 hours

        @JsonProperty("l")
        private String lowPrice24h; // Low price in the last 24 hours

        @JsonProperty("v")
        private String volume24h; // Trading volume in the last 24 hours

        @JsonProperty("q")
        private String quoteVolume24h; // Transaction volume in the last 24 hours

        @JsonProperty("lastRT")
        private String etfLastRebaseTime; // ETF last rebase time

        @JsonProperty("MT")
        private String etfMergeTimes; // ETF merge times

        @JsonProperty("NV")
        private String etfNetValue; // ETF net value

        @JsonProperty("t")
        private long tickerEventTime; // Data push time
    }
}
