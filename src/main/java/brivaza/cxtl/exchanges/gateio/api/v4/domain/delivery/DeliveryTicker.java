/*
 * Holds one delivery-futures contract ticker as Jackson reads it from JSON, with Lombok's @Data
 * generating the getters and setters and each @JsonProperty mapping a snake_case key onto its
 * field. Decimal amounts are kept as the strings received, while sizes, counts and times use boxed
 * numbers. Keys that are absent leave their field null. The type field, decoded by a custom
 * deserializer, decides how the three GateIOTicker methods split the contract name into base and
 * quote asset.
 */
package brivaza.cxtl.exchanges.gateio.api.v4.domain.delivery;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import brivaza.cxtl.exchanges.gateio.api.v4.domain.GateIOTicker;
import brivaza.cxtl.exchanges.gateio.api.v4.domain.enums.ContractType;
import brivaza.cxtl.exchanges.gateio.api.v4.domain.enums.deserializers.ContractTypeDeserializer;
import lombok.Data;

//
// "name": "BTC_USDT_20211008",
// "underlying": "BTC_USDT",
// "cycle": "WEEKLY",
// "type": "direct",
// "quanto_multiplier": "0.01",
// "mark_type": "internal",
// "last_price": "49999.5",
// "mark_price": "49999.6",
// "index_price": "41001.1",
// "basis_rate": "0.21951",
// "basis_value": "8998.5",
// "basis_impact_value": "100000",
// "settle_price": "0",
// "settle_price_interval": 60,
// "settle_price_duration": 180,
// "settle_fee_rate": "0.0015",
// "expire_time": 1633680000,
// "order_price_round": "0.1",
// "mark_price_round": "0.1",
// "leverage_min": "1",
// "leverage_max": "100",
// "maintenance_rate": "0.005",
// "risk_limit_base": "100000",
// "risk_limit_step": "1000000",
// "risk_limit_max": "8000000",
// "maker_fee_rate": "-0.00025",
// "taker_fee_rate": "0.00075",
// "ref_discount_rate": "-0.00025",
// "ref_rebate_rate": "0.00075",
// "order_price_deviate": "0.5",
// "order_size_min": 2,
// "order_size_max": 1000000,
// "orders_limit": 50,
// "orderbook_id": 995,
// "trade_id": 8,
// "trade_size": 42707,
// "position_size": 50711,
// "config_change_time": 1633580399,
// "in_delisting": false
@Data
public final class DeliveryTicker implements GateIOTicker {
    @JsonProperty("name")
    private String name;
    @JsonProperty("underlying")
    private String underlying;
    @JsonProperty("cycle")
    private String cycle;
    /**
     * Decoded by ContractTypeDeserializer instead of Jackson's default enum handling. Both asset
     * getters branch on this value, so a null or unrecognised type makes them return null.
     */
    @JsonDeserialize(using = ContractTypeDeserializer.class)
    @JsonProperty("type")
    private ContractType type;
    /**
     * Prices, rates and limits stay as the exact decimal text received, so nothing is rounded
     * here, and callers must parse them before doing arithmetic.
     */
    @JsonProperty("quanto_multiplier")
    private String quantoMultiplier;
    @JsonProperty("mark_type")
    private String markType;
    @JsonProperty("last_price")
    private String lastPrice;
    @JsonProperty("mark_price")
    private String markPrice;
    @JsonProperty("index_price")
    private String indexPrice;
    @JsonProperty("basis_rate")
    private String basisRate;
    @JsonProperty("basis_value")
    private String basisValue;
    @JsonProperty("basis_impact_value")
    private String basisImpactValue;
    @JsonProperty("settle_price")
    private String settlePrice;
    @JsonProperty("settle_price_interval")
    private Integer settlePriceInterval;
    @JsonProperty("settle_price_duration")
    private Integer settlePriceDuration;
    @JsonProperty("settle_fee_rate")
    private String settleFeeRate;
    @JsonProperty("expire_time")
    private Long expireTime;
    @JsonProperty("order_price_round")
    private String orderPriceRound;
    @JsonProperty("mark_price_round")
    private String markPriceRound;
    @JsonProperty("leverage_min")
    private String leverageMin;
    @JsonProperty("leverage_max")
    private String leverageMax;
    @JsonProperty("maintenance_rate")
    private String maintenanceRate;
    @JsonProperty("risk_limit_base")
    private String riskLimitBase;
    @JsonProperty("risk_limit_step")
    private String riskLimitStep;
    @JsonProperty("risk_limit_max")
    private String riskLimitMax;
    @JsonProperty("maker_fee_rate")
    private String makerFeeRate;
    @JsonProperty("taker_fee_rate")
    private String takerFeeRate;
    @JsonProperty("ref_discount_rate")
    private String refDiscountRate;
    @JsonProperty("ref_rebate_rate")
    private String refRebateRate;
    @JsonProperty("order_price_deviate")
    private String orderPriceDeviate;
    @JsonProperty("order_size_min")
    private Integer orderSizeMin;
    @JsonProperty("order_size_max")
    private Integer orderSizeMax;
    @JsonProperty("orders_limit")
    private Integer ordersLimit;
    @JsonProperty("orderbook_id")
    private Integer orderbookId;
    @JsonProperty("trade_id")
    private Integer tradeId;
    @JsonProperty("trade_size")
    private Integer tradeSize;
    @JsonProperty("position_size")
    private Integer positionSize;
    @JsonProperty("config_change_time")
    private Long configChangeTime;
    @JsonProperty("in_delisting")
    private Boolean inDelisting;

    /**
     * Returns the full contract name unchanged, including any trailing segment such as the date in
     * "BTC_USDT_20211008".
     */
    @Override
    public String getSymbol() {
        return name;
    }

    @Override
    public String getBaseAsset() {
        // Splitting "BTC_USDT_20211008" on "_" gives ["BTC", "USDT", "20211008"], so index 0 is
        // "BTC" and index 1 is "USDT"; any third segment is ignored. The name must be non-null and
        // contain an underscore, or this split or the indexing below throws.
        String[] baseQuote = name.split("_");
        
        // For an inverse contract the roles swap, so "BTC_USDT" yields base "USDT".
        if (type == ContractType.INVERSE) { // base/quote was reversed
            return baseQuote[1];

        } else if (type == ContractType.DIRECT) {
            return baseQuote[0];
        }

        // Reached only when type matches neither INVERSE nor DIRECT, including when it is null.
        return null;
    }

    @Override
    public String getQuoteAsset() {
        // Uses the same split and has the same preconditions as getBaseAsset.
        String[] baseQuote = name.split("_");

        // Always returns the opposite element to getBaseAsset: a direct "BTC_USDT" gives quote
        // "USDT", and an inverse one gives "BTC".
        if (type == ContractType.INVERSE) { // base/quote was reversed
            return baseQuote[0];

        } else if (type == ContractType.DIRECT) {
            return baseQuote[1];
        }

        return null;
    }
}
