package brivaza.cxtl.exchanges.bybit.api.v5.domain.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import brivaza.cxtl.exchanges.a.specification.domain.Ticker;
import lombok.Data;

@Data
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class Instrument implements Ticker {
    private String symbol;

    /**
     * 现货: 标的币种
     * 衍生品: 合约的标的币种
     * 期权: 标的币种
     */
    @JsonProperty("baseCoin")
    private String baseAsset;

    /**
     * 现货: 定价币种
     * 衍生品: 定价币种
     * 期权: 交易对中的计价币种 (e.g., USDT)
    */
    @JsonProperty("quoteCoin")
    private String quoteAsset;

    private Integer innovation;

    /**
     * Instrument 状态。SPOT / Option / D - 交易 Instrument只会返回 Trading。
     * LT关于杠杆代币的状态。
     * PerpFutures Instrument 可能的状态有 PreLaunch, Trading, Delivering, Closed, Settling
     */
    private String status;

    private String marginTrading;

    private LotSizeFilter lotSizeFilter;

    private PriceFilter priceFilter;

    private RiskParameters riskParameters;

    /**
     * 期权类型。Call，Put
     */
    private String optionsType;

    /**
     * 现货币对为空字符串。
     * 反向合约合约为币 (etc., BTC).
     * USDT/USDC合约为USDT/USDC.
     * 反向期权为空字符串。
     * 正向期权结算币 (etc., USDC).
     */
    private String settleCoin;

    /**
     * Instrument 上线时间戳 (毫秒)
     */
    private Long launchTime;

    /**
     * 交割时间， Timestamp (ms), 非交割合约默认为 0
     */
    private Long deliveryTime;

    private String deliveryFeeRate;

    /**
     * LinearPerpetual, LinearFutures, InversePerpetual, InverseFutures
     */
    private String contractType;

    /**
     * USDT/USDC 永续，期货 & 传统期权的quote coin. 至少8位小数.
     * BTCPERP，ETHPERP 3
     * LINKPERP，BCHPERP，LTCPERP，XRPPERP，ADAPERP，EOSPERP，XLMPERP，ETCPERP 4
     * 小币 6
     */
    private String priceScale;

    private LeverageFilter leverageFilter;

    /**
     * 对于linear & inverse 类型的合约来说，统一账号 (UTA) returns true, 经典账号 (not UTA) 返回false.
     * 对于现货来说，支持统一账号现货杠杆交易的交易对，返回 true.
     * 对于期权来说，统一账号 (UTA) 返回 true，经典账号 (不是UTA) 返回false.
     * 对于现货来说 false.
     * */
    private Boolean unifiedMarginTrade;

    /**
     * Funding 间隔， 单位：分钟
     */
    private Integer fundingInterval;

    /**
     * 如果交易对可以在跟单交易使用，返回true。如果交易对不能在跟单交易使用，返回false
     */
    private String copyTrading;

    /**
     * Funding利率上限
     */
    private String upperFundingRate;

    /**
     * Funding利率下限
     */
    private String lowerFundingRate;


    @Data
    public static class LotSizeFilter {

        /**
         * 现货时应从此字段来解读精度 (basePrecision)。例如 ”0.000010”
         */
        private String basePrecision;
        /**
         * 报价币的精度, 例如 "0.0000001"
         */
        private String quotePrecision;
        /**
         * 最小委托数量
         */
        private String minOrderQty;

        /**
         * 最大委托数量
         */
        private String maxOrderQty;

        /**
         * 最小委托额
         */
        private String minOrderAmt;

        /**
         * 最大委托额
         */
        private String maxOrderAmt;

        /**
         * 最小 价格 * 数量
         */
        private String minNotionalValue;

        /**
         * 市价委托的最大数量 (baseCoin)
         */
        private String maxMktOrderQty;

        /**
         * 委托数量的步长
         * 现货: 我们使用字段basePrecision作为委托的步长。
         */
        private String qtyStep;

        /**
         * 发送POST 委托的最大数量
         */
        private String postOnlyMaxOrderQty;
    }

    @Data
    public static class PriceFilter {

        /**
         * Price step
         */
        private String tickSize;

        private String minPrice;

        private String maxPrice;
    }


    @Data
    public static class RiskParameters {

        /**
         * 限价的Price limit 多乘数
         */
        private String limitParameter;

        /**
         * 市价委托的Price limit 多乘数
         */
        private String marketParameter;
    }

    @Data
    public static class LeverageFilter {

        /**
         * 最小杠杆
         */
        private String minLeverage;

        /**
         * 最大杠杆
         */
        private String maxLeverage;

        /**
         * 调整杠杆的步长
         */
        private String leverageStep;
    }

}
