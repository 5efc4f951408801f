/*
 * Holds one top-of-book snapshot for a symbol, with a sequence number and timestamp, as read from
 * JSON.
 */
package brivaza.cxtl.exchanges.bullish.api.v2.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.List;

import lombok.Getter;
import lombok.ToString;

@JsonInclude(value = JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonPropertyOrder({
        "sequenceNumber",
        "symbol",
        "timestamp",
        "bid",
        "ask"
})
@ToString
@Getter
public class BullishL1Data {
    // Boxed Longs stay null when the key is absent.
    @JsonProperty("sequenceNumber")
    private Long sequenceNumber;
    @JsonProperty("symbol")
    private String symbol;
    @JsonProperty("timestamp")
    private Long timestamp;
    // Each side is a list of numbers kept in the order received. No positions in the list are
    // given names here.
    @JsonProperty("bid")
    private List<Double> bid;
    @JsonProperty("ask")
    private List<Double> ask;
}
