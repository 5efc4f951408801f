package brivaza.cxtl.exchanges.bybit.api.v5.domain.request;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import brivaza.cxtl.exchanges.bybit.api.v5.domain.types.Category;
import brivaza.cxtl.exchanges.bybit.api.v5.domain.types.OrderFilter;
import lombok.Builder;
import lombok.Data;

/**
 * 取消订单请求参数
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
@Data
@Builder
public class CancelRequest {

    /**
     * 产品类型
     */
    private Category category;

    /**
     * 交易币对名称
     */
    private String symbol;

    /**
     * 订单ID
     */
    private String orderId;

    /**
     * 用户自定义订单ID
     */
    private String orderLinkId;

    /**
     * 订单过滤器
     */
    private OrderFilter orderFilter;
}
