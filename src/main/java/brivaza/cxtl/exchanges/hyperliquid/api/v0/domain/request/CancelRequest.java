/*
 * Carrier for a cancel request's symbol, client and exchange order ids, and asset class; Jackson
 * omits null fields when writing and ignores unknown properties when reading.
 */
package brivaza.cxtl.exchanges.hyperliquid.api.v0.domain.request;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import brivaza.cxtl.exchanges.a.specification.domain.AssetClass;

import lombok.Builder;
import lombok.Data;

@Data
@Builder
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class CancelRequest {
    String symbol;
    private String cloid;
    private String orderId;
    private AssetClass assetClass;
}
