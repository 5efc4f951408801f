package brivaza.cxtl.exchanges.bybit.api.v5.domain.request;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import brivaza.cxtl.exchanges.bybit.api.v5.domain.types.Category;
import lombok.Builder;
import lombok.Data;

/**
 * 查询已成交请求参数
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
@Data
@Builder
public class TradeQueryRequest {

    /**
     * 产品类型
     */
    private Category category;

    /**
     * 交易币对名称
     */
    private String symbol;

    /**
     * 每页数量
     */
    private Integer limit;
}
