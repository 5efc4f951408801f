/*
 * Query of the order and market endpoints: the order id goes into the path, the rest into the
 * query string.
 */
package brivaza.cxtl.exchanges.coinbase.api.v3.domain.request;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import brivaza.cxtl.exchanges.a.specification.domain.AssetClass;
import brivaza.cxtl.exchanges.coinbase.api.v3.domain.types.ContractExpiryType;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
public class OrderQueryRequest {
    @JsonIgnore
    private String orderId;
    private Integer limit;
    @JsonProperty("product_type")
    private AssetClass productType;
    @JsonProperty("contract_expiry_type")
    private ContractExpiryType contractExpiryType;
}
