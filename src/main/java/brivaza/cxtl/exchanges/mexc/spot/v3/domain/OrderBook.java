package brivaza.cxtl.exchanges.mexc.spot.v3.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import brivaza.cxtl.common.stream.managed.InboundMessage;
import brivaza.cxtl.common.stream.managed.MarketData;

import lombok.Data;

import java.util.List;

/**
 * Order book update from the spot streams endpoint.
 *
 * <p>
 * Example JSON:
 * <pre>
 * {"c":"spot@public.aggre.depth.v3.api.pb@100ms","d":{"e":"spot@public.aggre.depth.v3.api.pb@100ms","bids":[{"p":"100159.35","v":"0.655051"},{"p":"100152.81","v":"0.000512"}],"asks":[{"p":"100472.75","v":"0.000332"}],"r":"506487215"},"s":"BTCUSDT","t":1768312233383}
 *
 * . Pretty-printed:
 * {
 *   "c": "spot@public.aggre.depth.v3.api.pb@100ms",
 *   "d": {
 *     "e": "spot@public.aggre.depth.v3.api.pb@100ms",
 *     "bids": [
 *       {
 *         "p": "100159.35",
 *         "v": "0.655051"
 *       },
 *       {
 *         "p": "100152.81",
 *         "v": "0.000512"
 *       }
 *     ],
 *     "asks": [
 *       {
 *         "p": "100472.75",
 *         "v": "0.000332"
 *       }
 *     ],
 *     "r": "506487215"
 *   },
 *   "s": "BTCUSDT",
 *   "t": 1768312233383
 * }
 * </pre>
 */
@Data
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class OrderBook implements InboundMessage, MarketData {

    /** Channel name, e.g. {@code spot@public.aggre.depth.v3.api.pb@100ms}. */
    @JsonProperty("c")
    private String channel;

    /** Depth data payload. */
    @JsonProperty("d")
    private DepthData depthData;

    /** Trading symbol, e.g. {@code BTCUSDT}. */
    @JsonProperty("s")
    private String symbol;

    /** Event timestamp in milliseconds. */
    @JsonProperty("t")
    private long eventTime;



    @Override
    public MessageType getMessageType() {
        return MessageType.DATA;
    }

    @Override
    public boolean isSnapshot() {
        // Every depth update is reported as a full snapshot.
        return true;
    }

    @Override
    public String getTopic() {
        return channel;
    }

    @Override
    public Long getSeqNo() {
        // No sequence number is reported for this message.
        return null;
    }

    @Override
    public Long getTimestamp() {
        return eventTime;
    }

    @Override
    public boolean hasData() {
        return depthData != null;
    }


    /**
     * Depth data payload with ask and bid levels.
     */
    @Data
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class DepthData {

        /** Ask levels (price/amount pairs). */
        @JsonProperty("asks")
        private List<Level> asks;

        /** Bid levels (price/amount pairs). */
        @JsonProperty("bids")
        private List<Level> bids;

        /** Event type identifier. */
        @JsonProperty("e")
        private String eventType;

        /** Version of the update. */
        @JsonProperty("r")
        private String version;
    }

    /**
     * Order book level entry.
     */
    @Data
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Level {

        /** Price value. */
        @JsonProperty("p")
        private String price;

        /** Quantity value. */
        @JsonProperty("v")
        private String quantity;
    }
}
