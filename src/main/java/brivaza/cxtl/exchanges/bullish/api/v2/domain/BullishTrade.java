/*
 * Jackson-mapped view of one executed trade as returned by the exchange, exposed to the rest of
 * the library through the Trade interface. Lombok supplies the getters and a toString for logging.
 * Unknown JSON fields are skipped, so extra fields in a response do not break parsing.
 */
package brivaza.cxtl.exchanges.bullish.api.v2.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import brivaza.cxtl.exchanges.a.specification.domain.Trade;
import lombok.Getter;
import lombok.ToString;

/**
 * Price, quantity, fees and isTaker are primitives, so a field missing from the JSON reads as 0 or
 * false rather than null. The three timestamps stay as the raw strings received and are not parsed
 * here.
 */
@Getter
@ToString
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonPropertyOrder({
        "tradeId",
        "symbol",
        "price",
        "quantity",
        "quoteAmount",
        "baseFee",
        "quoteFee",
        "side",
        "isTaker",
        "createdAtTimestamp",
        "createdAtDatetime",
        "publishedAtTimestamp"
})
public class BullishTrade implements Trade
{
    @JsonProperty("tradeId")
    private String tradeId;

    @JsonProperty("orderId")
    private String orderId;

    @JsonProperty("symbol")
    private String symbol;

    @JsonProperty("price")
    private double price;

    @JsonProperty("quantity")
    private double quantity;

    @JsonProperty("quoteAmount")
    private double quoteAmount;

    @JsonProperty("baseFee")
    private double baseFee;

    @JsonProperty("quoteFee")
    private double quoteFee;

    @JsonProperty("side")
    private String side;

    @JsonProperty("isTaker")
    private boolean isTaker;

    @JsonProperty("createdAtTimestamp")
    private String createdAtTimestamp;

    @JsonProperty("createdAtDatetime")
    private String createdAtDatetime;

    @JsonProperty("publishedAtTimestamp")
    private String publishedAtTimestamp;
}
