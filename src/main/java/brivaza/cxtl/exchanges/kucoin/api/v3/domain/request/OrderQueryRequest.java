/*
 * Query for one order (by order id or client order id, which travel in the path) or for a page of
 * orders (symbol, status, page), which travel as the query string.
 */
package brivaza.cxtl.exchanges.kucoin.api.v3.domain.request;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import brivaza.cxtl.exchanges.a.specification.domain.AssetClass;
import brivaza.cxtl.exchanges.kucoin.api.v3.domain.types.OrderStatus;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class OrderQueryRequest {
    @JsonIgnore
    private AssetClass assetClass;
    @JsonIgnore
    private String orderId;
    @JsonIgnore
    private String clOrdId;

    private String symbol;
    private OrderStatus status;
    private Integer currentPage;
    private Integer pageSize;
}
