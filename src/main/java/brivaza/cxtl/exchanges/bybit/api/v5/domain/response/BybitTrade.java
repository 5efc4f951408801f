/*
 * One public trade as the recent-trade call lists it.
 */
package brivaza.cxtl.exchanges.bybit.api.v5.domain.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import brivaza.cxtl.exchanges.a.specification.domain.Trade;

import lombok.Data;

@Data
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class BybitTrade implements Trade {

    private String symbol;

    private double price;

    @JsonProperty("size")
    private double quantity;

    /** Side of the taker: Buy, Sell */
    private String side;
}
