/*
 * Holds one order-book quote as Jackson reads it from the stream: a symbol, bid and ask number
 * lists, a sequence number range, and the time as both text and a number. Unknown fields are
 * ignored, and null fields are left out when written.
 */
package brivaza.cxtl.exchanges.bullish.api.v2.domain.stream;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Getter;
import lombok.ToString;

import java.util.List;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
@Getter
@ToString
public class BullishQuote
{
    @JsonProperty("symbol")
    private String symbol;

    @JsonProperty("bids")
    private List<Double> bids = null;

    @JsonProperty("asks")
    private List<Double> asks = null;

    @JsonProperty("sequenceNumberRange")
    private List<Long> sequenceNumberRange = null;

    @JsonProperty("datetime")
    private String datetime;

    /**
     * A primitive, so it reads as 0 when the message has no timestamp.
     */
    @JsonProperty("timestamp")
    private long timestamp;
}
