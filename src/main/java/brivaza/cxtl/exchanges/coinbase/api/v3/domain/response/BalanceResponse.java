/*
 * Wraps a paged account listing: the JSON accounts array lands in balances, and getResult and
 * getBalances both return that same list, which is null if the key was absent.
 */
package brivaza.cxtl.exchanges.coinbase.api.v3.domain.response;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.AllArgsConstructor;
import lombok.NoArgsConstructor;

import java.util.List;

@NoArgsConstructor
@AllArgsConstructor
public class BalanceResponse extends GetApiPagingResponse<List<Balance>> {
    @JsonProperty("accounts")
    private List<Balance> balances;
    @Override
    public List<Balance> getResult() {
        return this.balances;
    }

    public List<Balance> getBalances() {
        return this.balances;
    }
}
