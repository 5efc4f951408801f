/*
 * Holds the product category and an optional base coin for a ticker query, built either with the
 * builder or with the no-argument or all-argument constructors.
 */
package brivaza.cxtl.exchanges.bybit.api.v5.domain.request;

import com.fasterxml.jackson.annotation.JsonInclude;

import brivaza.cxtl.exchanges.bybit.api.v5.domain.types.Category;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Fields left null are skipped when serialized, so an unset baseCoin does not appear in the
 * output.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class TickerRequest {
    
    /**
     * 产品类型
     */
    private Category category;

    /**
     * 基础币种（例如：BTC，ETH，SOL）
     */
    private String baseCoin;
    
}
