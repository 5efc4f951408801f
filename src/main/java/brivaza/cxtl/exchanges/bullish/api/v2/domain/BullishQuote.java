/*
 * Holds one quote read from JSON: a symbol, flat bid and ask lists of alternating price and
 * quantity, a sequence number range, a datetime string and a numeric timestamp, with unknown
 * fields ignored.
 */
package brivaza.cxtl.exchanges.bullish.api.v2.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Getter;
import lombok.ToString;

import java.util.List;

@Getter
@ToString
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class BullishQuote {

    @JsonProperty("symbol")
    private String symbol;

    @JsonProperty("bid")
    private List<Double> bids = null;

    @JsonProperty("ask")
    private List<Double> asks = null;

    @JsonProperty("sequenceNumberRange")
    private List<Long> sequenceNumberRange = null;

    @JsonProperty("datetime")
    private String datetime;

    /**
     * Primitive, so a missing timestamp reads as 0.
     */
    @JsonProperty("timestamp")
    private long timestamp;

}
