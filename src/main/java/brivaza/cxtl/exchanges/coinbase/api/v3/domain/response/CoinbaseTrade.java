/*
 * One public trade of a product.
 */
package brivaza.cxtl.exchanges.coinbase.api.v3.domain.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import brivaza.cxtl.exchanges.a.specification.domain.Trade;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class CoinbaseTrade implements Trade {
    @JsonProperty("trade_id")
    private String tradeId;
    @JsonProperty("product_id")
    private String symbol;
    /**
     * Being a primitive, price and quantity read as 0.0 when the JSON leaves them out.
     */
    private double price;
    @JsonProperty("size")
    private double quantity;
    /**
     * The time is kept as the raw string from the reply and is not parsed.
     */
    private String time;
    private String side;
}
