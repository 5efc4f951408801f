/*
 * One public trade row: symbol, side, price and quantity.
 */
package brivaza.cxtl.exchanges.woox.api.vX.domain.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import brivaza.cxtl.exchanges.a.specification.domain.Trade;

import lombok.Getter;
import lombok.ToString;

/**
 * Only getters are generated; Jackson fills the private fields directly through their JsonProperty
 * names.
 */
@Getter
@ToString
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class WooTrade implements Trade {
    @JsonProperty("symbol")
    private String symbol;

    /**
     * The side is kept as the string sent, not mapped to an enum.
     */
    @JsonProperty("side")
    private String side;

    /**
     * Primitive doubles, so a missing price or quantity reads as 0 rather than null.
     */
    @JsonProperty("price")
    private double price;

    @JsonProperty("quantity")
    private double quantity;
}
