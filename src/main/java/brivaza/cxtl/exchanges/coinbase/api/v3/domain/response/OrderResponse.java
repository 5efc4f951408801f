/*
 * Reply of the one-order endpoint.
 */
package brivaza.cxtl.exchanges.coinbase.api.v3.domain.response;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.NoArgsConstructor;

@NoArgsConstructor
public class OrderResponse extends GetApiResponse<CoinbaseOrder> {
    @JsonProperty("order")
    private CoinbaseOrder order;

    /**
     * Returns the object read from the order key, or null if it is absent.
     */
    @Override
    public CoinbaseOrder getResult() {
        return this.order;
    }
}
