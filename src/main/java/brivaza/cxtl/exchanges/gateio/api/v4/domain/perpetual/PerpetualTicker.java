/*
 * Maps one perpetual-contract ticker JSON object onto a Lombok data class, binding each field
 * through its JsonProperty key, and serves it through the GateIOTicker interface. Prices, rates
 * and leverage stay as the strings received, while counts, ids and times are boxed numbers, so a
 * key missing from the payload leaves its field null. Symbol, base and quote are all taken from
 * the contract name, and base and quote are picked from its underscore-separated segments
 * according to the contract type.
 */
package brivaza.cxtl.exchanges.gateio.api.v4.domain.perpetual;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import brivaza.cxtl.exchanges.gateio.api.v4.domain.GateIOTicker;
import brivaza.cxtl.exchanges.gateio.api.v4.domain.enums.ContractType;
import brivaza.cxtl.exchanges.gateio.api.v4.domain.enums.deserializers.ContractTypeDeserializer;
import lombok.Data;

/**
 * Lombok generates getters, setters, equals, hashCode and toString over every field, and the three
 * GateIOTicker methods below are written out by hand.
 */
@Data
public final class PerpetualTicker implements GateIOTicker {

    @JsonProperty("name")
    private String name;

    /**
     * The contract type is read through ContractTypeDeserializer instead of Jackson's default enum
     * mapping, and getBaseAsset and getQuoteAsset rely on this value.
     */
    @JsonDeserialize(using = ContractTypeDeserializer.class)
    @JsonProperty("type")
    private ContractType type;

    @JsonProperty("quanto_multiplier")
    private String quantoMultiplier;

    @JsonProperty("ref_discount_rate")
    private String refDiscountRate;

    @JsonProperty("order_price_deviate")
    private String orderPriceDeviate;

    @JsonProperty("maintenance_rate")
    private String maintenanceRate;

    @JsonProperty("mark_type")
    private String markType;

    /**
     * Decimal values are kept exactly as sent, so callers must parse them before doing any
     * arithmetic.
     */
    @JsonProperty("last_price")
    private String lastPrice;

    @JsonProperty("mark_price")
    private String markPrice;

    @JsonProperty("index_price")
    private String indexPrice;

    @JsonProperty("funding_rate_indicative")
    private String fundingRateIndicative;

    @JsonProperty("mark_price_round")
    private String markPriceRound;

    @JsonProperty("funding_offset")
    private Integer fundingOffset;

    @JsonProperty("in_delisting")
    private Boolean inDelisting;

    @JsonProperty("risk_limit_base")
    private String riskLimitBase;

    @JsonProperty("interest_rate")
    private String interestRate;

    @JsonProperty("order_price_round")
    private String orderPriceRound;

    @JsonProperty("order_size_min")
    private Integer orderSizeMin;

    @JsonProperty("ref_rebate_rate")
    private String refRebateRate;

    @JsonProperty("funding_interval")
    private Integer fundingInterval;

    @JsonProperty("risk_limit_step")
    private String riskLimitStep;

    @JsonProperty("leverage_min")
    private String leverageMin;

    @JsonProperty("leverage_max")
    private String leverageMax;

    @JsonProperty("risk_limit_max")
    private String riskLimitMax;

    @JsonProperty("maker_fee_rate")
    private String makerFeeRate;

    @JsonProperty("taker_fee_rate")
    private String takerFeeRate;

    @JsonProperty("funding_rate")
    private String fundingRate;

    @JsonProperty("order_size_max")
    private Integer orderSizeMax;

    @JsonProperty("funding_next_apply")
    private Long fundingNextApply;

    @JsonProperty("short_users")
    private Integer shortUsers;

    @JsonProperty("config_change_time")
    private Long configChangeTime;

    @JsonProperty("trade_size")
    private Long tradeSize;

    @JsonProperty("position_size")
    private Integer positionSize;

    @JsonProperty("long_users")
    private Integer longUsers;

    @JsonProperty("funding_impact_value")
    private String fundingImpactValue;

    @JsonProperty("orders_limit")
    private Integer ordersLimit;

    @JsonProperty("trade_id")
    private Long tradeId;

    @JsonProperty("orderbook_id")
    private Long orderbookId;

    @JsonProperty("enable_bonus")
    private Boolean enableBonus;

    @JsonProperty("enable_credit")
    private Boolean enableCredit;

    @JsonProperty("create_time")
    private Long createTime;

    @JsonProperty("funding_cap_ratio")
    private String fundingCapRatio;

    @JsonProperty("cross_leverage_default")
    private String crossLeverageDefault;

    @JsonProperty("voucher_leverage")
    private String voucherLeverage;

    @Override
    public String getSymbol() {
        // The symbol is the raw contract name, unchanged.
        return name;
    }

    @Override
    public String getBaseAsset() {
        // The name must be non-null and contain an underscore: a null name throws
        // NullPointerException, and a name with no underscore gives a one-element array, so
        // reading index 1 fails.
        String[] baseQuote = name.split("_");
        // For INVERSE, "BTC_USD" splits into ["BTC", "USD"], giving base "USD"; for DIRECT,
        // "BTC_USDT" gives base "BTC".
        if (type == ContractType.INVERSE) {
            return baseQuote[1];
        } else if (type == ContractType.DIRECT) {
            return baseQuote[0];
        }
        // A null type, or any type other than INVERSE or DIRECT, yields no base asset.
        return null;
    }

    @Override
    public String getQuoteAsset() {
        // This mirrors getBaseAsset with the segments swapped, so for either known type base and
        // quote are always opposite halves of the name.
        String[] baseQuote = name.split("_");
        if (type == ContractType.INVERSE) {
            return baseQuote[0];
        } else if (type == ContractType.DIRECT) {
            return baseQuote[1];
        }
        // Any other type, or no type, yields null, matching getBaseAsset.
        return null;
    }
}
