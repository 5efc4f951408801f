/*
 * Maps one exchange symbol or contract JSON object onto a mutable Jackson bean that also serves as
 * a Ticker. Jackson fills each field through the @JsonProperty key on it, Lombok-generated
 * accessors expose the values, and the class-level annotations decide what is skipped when reading
 * and left out when writing.
 */
package brivaza.cxtl.exchanges.kucoin.api.v3.domain.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import brivaza.cxtl.exchanges.a.specification.domain.Ticker;

import lombok.Data;

import java.util.List;

/**
 * Lombok generates getters, setters, equals, hashCode and toString over every field, so two
 * tickers are equal only when all fields match, including the list. With no final fields, the
 * generated constructor takes no arguments, which Jackson then populates through the setters.
 */
@Data
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class KucoinTicker implements Ticker {
    @JsonProperty("symbol")
    private String symbol;
    
    @JsonProperty("name")
    private String name;
    
    /**
     * The JSON keys baseCurrency and quoteCurrency land in fields named baseAsset and quoteAsset;
     * renaming these fields is harmless, but changing the annotation values stops them being read.
     */
    @JsonProperty("baseCurrency")
    private String baseAsset;
    
    @JsonProperty("quoteCurrency")
    private String quoteAsset;
    
    @JsonProperty("feeCurrency")
    private String feeCurrency;
    
    @JsonProperty("market")
    private String market;
    
    /**
     * Size and increment limits are kept as the exact text received, so no floating-point rounding
     * happens here; callers must parse them, and an absent key leaves null.
     */
    @JsonProperty("baseMinSize")
    private String baseMinSize;
    
    @JsonProperty("quoteMinSize")
    private String quoteMinSize;
    
    @JsonProperty("baseMaxSize")
    private String baseMaxSize;
    
    @JsonProperty("quoteMaxSize")
    private String quoteMaxSize;
    
    @JsonProperty("baseIncrement")
    private String baseIncrement;
    
    @JsonProperty("quoteIncrement")
    private String quoteIncrement;
    
    @JsonProperty("priceIncrement")
    private String priceIncrement;
    
    @JsonProperty("priceLimitRate")
    private String priceLimitRate;
    
    @JsonProperty("minFunds")
    private String minFunds;
    
    /**
     * Being primitive, this stays false when the key is absent or JSON null, so missing and false
     * cannot be told apart. Lombok names the accessors isMarginEnabled() and setMarginEnabled(),
     * so the annotation is what keeps the JSON key intact.
     */
    @JsonProperty("isMarginEnabled")
    private boolean isMarginEnabled;
    
    @JsonProperty("enableTrading")
    private boolean enableTrading;
    
    @JsonProperty("rootSymbol")
    private String rootSymbol;
    
    @JsonProperty("type")
    private String type;
    
    /**
     * A boxed Long keeps null rather than 0 for an absent value, and NON_NULL then leaves it out
     * on output.
     */
    @JsonProperty("firstOpenDate")
    private Long firstOpenDate;
    
    @JsonProperty("expireDate")
    private Long expireDate;
    
    @JsonProperty("settleDate")
    private Long settleDate;
    
    @JsonProperty("settleCurrency")
    private String settleCurrency;
    
    @JsonProperty("maxOrderQty")
    private Integer maxOrderQty;
    
    @JsonProperty("maxPrice")
    private Double maxPrice;
    
    @JsonProperty("lotSize")
    private Integer lotSize;
    
    @JsonProperty("tickSize")
    private Double tickSize;
    
    @JsonProperty("indexPriceTickSize")
    private Double indexPriceTickSize;
    
    @JsonProperty("multiplier")
    private Double multiplier;
    
    @JsonProperty("initialMargin")
    private Double initialMargin;
    
    @JsonProperty("maintainMargin")
    private Double maintainMargin;
    
    @JsonProperty("maxRiskLimit")
    private Integer maxRiskLimit;
    
    @JsonProperty("minRiskLimit")
    private Integer minRiskLimit;
    
    @JsonProperty("riskStep")
    private Integer riskStep;
    
    @JsonProperty("makerFeeRate")
    private Double makerFeeRate;
    
    @JsonProperty("takerFeeRate")
    private Double takerFeeRate;
    
    @JsonProperty("takerFixFee")
    private Double takerFixFee;
    
    @JsonProperty("makerFixFee")
    private Double makerFixFee;
    
    @JsonProperty("settlementFee")
    private Double settlementFee;
    
    @JsonProperty("isDeleverage")
    private boolean isDeleverage;
    
    @JsonProperty("isQuanto")
    private boolean isQuanto;
    
    @JsonProperty("isInverse")
    private boolean isInverse;
    
    @JsonProperty("markMethod")
    private String markMethod;
    
    @JsonProperty("fairMethod")
    private String fairMethod;
    
    @JsonProperty("fundingBaseSymbol")
    private String fundingBaseSymbol;
    
    @JsonProperty("fundingQuoteSymbol")
    private String fundingQuoteSymbol;
    
    @JsonProperty("fundingRateSymbol")
    private String fundingRateSymbol;
    
    @JsonProperty("indexSymbol")
    private String indexSymbol;
    
    @JsonProperty("settlementSymbol")
    private String settlementSymbol;
    
    @JsonProperty("status")
    private String status;
    
    @JsonProperty("fundingFeeRate")
    private Double fundingFeeRate;
    
    @JsonProperty("predictedFundingFeeRate")
    private Double predictedFundingFeeRate;
    
    @JsonProperty("fundingRateGranularity")
    private Long fundingRateGranularity;
    
    /**
     * Unlike the neighbouring Double figures, open interest is held as text, so the received
     * string passes through untouched.
     */
    @JsonProperty("openInterest")
    private String openInterest;
    
    @JsonProperty("turnoverOf24h")
    private Double turnoverOf24h;
    
    @JsonProperty("volumeOf24h")
    private Double volumeOf24h;
    
    @JsonProperty("markPrice")
    private Double markPrice;
    
    @JsonProperty("indexPrice")
    private Double indexPrice;
    
    @JsonProperty("lastTradePrice")
    private Double lastTradePrice;
    
    @JsonProperty("nextFundingRateTime")
    private Long nextFundingRateTime;
    
    @JsonProperty("maxLeverage")
    private Integer maxLeverage;
    
    /**
     * Stays null when the key is absent; an empty JSON array gives an empty list, which is
     * non-null and so is still written.
     */
    @JsonProperty("sourceExchanges")
    private List<String> sourceExchanges;
    
    @JsonProperty("premiumsSymbol1M")
    private String premiumsSymbol1M;
    
    @JsonProperty("premiumsSymbol8H")
    private String premiumsSymbol8H;
    
    @JsonProperty("fundingBaseSymbol1M")
    private String fundingBaseSymbol1M;
    
    @JsonProperty("fundingQuoteSymbol1M")
    private String fundingQuoteSymbol1M;
    
    @JsonProperty("lowPrice")
    private Double lowPrice;
    
    @JsonProperty("highPrice")
    private Double highPrice;
    
    @JsonProperty("priceChgPct")
    private Double priceChgPct;
    
    @JsonProperty("priceChg")
    private Double priceChg;
    
    /**
     * Held as boxed Double, so each is null when its key is missing.
     */
    @JsonProperty("k")
    private Double k;
    
    @JsonProperty("m")
    private Double m;
    
    @JsonProperty("f")
    private Double f;
    
    @JsonProperty("mmrLimit")
    private Double mmrLimit;
    
    @JsonProperty("mmrLevConstant")
    private Double mmrLevConstant;
}
