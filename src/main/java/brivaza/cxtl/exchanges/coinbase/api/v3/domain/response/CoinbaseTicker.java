/*
 * One listed product, as the market products endpoint returns it.
 */
package brivaza.cxtl.exchanges.coinbase.api.v3.domain.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import brivaza.cxtl.exchanges.a.specification.domain.Ticker;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class CoinbaseTicker implements Ticker {
    /**
     * Lombok builds getSymbol, getBaseAsset and getQuoteAsset from these field names, while
     * Jackson reads the product_id, base_currency_id and quote_currency_id keys.
     */
    @JsonProperty("product_id")
    private String symbol;
    @JsonProperty("base_currency_id")
    private String baseAsset;
    @JsonProperty("quote_currency_id")
    private String quoteAsset;
}
