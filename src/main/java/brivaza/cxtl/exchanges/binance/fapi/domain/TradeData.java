/*
 * Maps one trade record from JSON onto the Trade interface, binding each field to its JSON name.
 */
package brivaza.cxtl.exchanges.binance.fapi.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import brivaza.cxtl.exchanges.a.specification.domain.Trade;

import lombok.Getter;
import lombok.ToString;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
@ToString
public class TradeData extends Response implements Trade {
    @JsonProperty("id")
    @Getter
    private long id;

    @JsonProperty("price")
    @Getter
    private double price;

    @JsonProperty("qty")
    @Getter
    private double quantity;

    /**
     * Kept as a String, unlike price and qty, which are parsed as doubles.
     */
    @JsonProperty("quoteQty")
    @Getter
    private String quoteQuantity;

    @JsonProperty("time")
    @Getter
    private long timestamp;

    @JsonProperty("isBuyerMaker")
    @Getter
    private boolean isBuyerMaker;

    @Override
    public String getSymbol() {
        // The record has no symbol field, so this always returns null.
        return null;
    }

    @Override
    public String getSide() {
        // Side comes from the maker flag: true yields SELL and false yields BUY.
        return isBuyerMaker ? "SELL" : "BUY";
    }
}
