package brivaza.cxtl.exchanges.bybit.api.v5.domain.request;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import brivaza.cxtl.exchanges.bybit.api.v5.domain.types.Category;
import brivaza.cxtl.exchanges.bybit.api.v5.domain.types.OrderFilter;
import lombok.Builder;
import lombok.Data;

/**
 * 查询未成交/已成交订单请求参数
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
@Data
@Builder
public class OrderQueryRequest {

    /** 仅查询活跃订单 */
    public static final int OPEN_ONLY = 0;

    /** 查询历史订单 */
    public static final int ALL = 1;

    /**
     * 产品类型
     */
    private Category category;

    /**
     * 交易币对名称
     */
    private String symbol;

    /**
     * 基础币种
     */
    private String baseCoin;

    /**
     * 结算币种
     */
    private String settleCoin;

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

    /**
     * 0：仅查询活跃订单。 1：查询历史订单。
     * 
     * @see #OPEN_ONLY
     * @see #ALL
     */
    private Integer openOnly;

    /**
     * 每页数量
     */
    private Integer limit;

    /**
     * 游标，用于翻页
     */
    private String cursor;
}
