/*
 * Builder-made signed request naming one order by symbol and either its numeric id or client id.
 * Null fields are left out of the JSON.
 */
package brivaza.cxtl.exchanges.binance.fapi.domain;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import brivaza.cxtl.exchanges.a.specification.domain.AssetClass;

import lombok.Builder;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NonNull;

/** Used for queries that relate to a particular order created by a user. */
@Data
@EqualsAndHashCode(callSuper = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
@Builder
public class OrderQuery extends SignedRequest {

    /**
     * Required by the builder, which throws NullPointerException if it is left unset. It is never
     * serialized.
     */
    @JsonIgnore @NonNull private AssetClass assetClass;
    private String symbol;
    private Long orderId;
    private String origClientOrderId;
}
