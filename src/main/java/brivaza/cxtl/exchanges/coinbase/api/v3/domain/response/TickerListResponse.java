/*
 * Reply of the market products endpoint.
 */
package brivaza.cxtl.exchanges.coinbase.api.v3.domain.response;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.NoArgsConstructor;

import java.util.List;

@NoArgsConstructor
public class TickerListResponse extends GetApiResponse<List<CoinbaseTicker>> {
    @JsonProperty("products")
    private List<CoinbaseTicker> products;

    /**
     * Returns the list read from the products key, or null if the reply has no such key.
     */
    @Override
    public List<CoinbaseTicker> getResult() {
        return this.products;
    }
}
