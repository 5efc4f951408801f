/*
 * Reply of the historical orders batch endpoint.
 */
package brivaza.cxtl.exchanges.coinbase.api.v3.domain.response;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.NoArgsConstructor;

import java.util.List;

@NoArgsConstructor
public class OrderListResponse extends GetApiResponse<List<CoinbaseOrder>> {
    @JsonProperty("orders")
    private List<CoinbaseOrder> orders;

    /**
     * Returns the list read from the orders key, or null if the reply has no such key.
     */
    @Override
    public List<CoinbaseOrder> getResult() {
        return this.orders;
    }
}
