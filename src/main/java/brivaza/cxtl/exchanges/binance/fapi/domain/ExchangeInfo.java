/*
 * Maps the JSON body of an exchange-information response onto an object tree of server details,
 * rate limits, assets and per-symbol trading rules, with each list element bound to one of the
 * static nested classes. Jackson fills each field from the JSON key named in its @JsonProperty,
 * skips keys that have no matching field, and leaves out null fields when the object is written
 * back out. The outer class gets only getters and toString from Lombok, while each nested class
 * gets full @Data accessors.
 */
package brivaza.cxtl.exchanges.binance.fapi.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import brivaza.cxtl.exchanges.a.specification.domain.Ticker;

import lombok.Data;
import lombok.Getter;
import lombok.ToString;

import java.util.List;

@Getter
@ToString
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class ExchangeInfo extends Response {
    @JsonProperty("timezone")
    private String timezone;

    @JsonProperty("serverTime")
    private long serverTime;

    @JsonProperty("futuresType")
    private String futuresType;

    @JsonProperty("rateLimits")
    private List<RateLimit> rateLimits;

    @JsonProperty("exchangeFilters")
    private List<Object> exchangeFilters;

    @JsonProperty("assets")
    private List<Asset> assets;

    @JsonProperty("symbols")
    private List<Symbol> symbols;

    @Data
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class RateLimit {

        @JsonProperty("rateLimitType")
        private String rateLimitType;

        @JsonProperty("interval")
        private String interval;

        @JsonProperty("intervalNum")
        private int intervalNum;

        @JsonProperty("limit")
        private int limit;
    }

    @Data
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Asset {

        @JsonProperty("asset")
        private String asset;

        @JsonProperty("marginAvailable")
        private boolean marginAvailable;

        @JsonProperty("autoAssetExchange")
        private String autoAssetExchange;
    }

    @Data
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Symbol implements Ticker {

        @JsonProperty("symbol")
        private String symbol;

        @JsonProperty("pair")
        private String pair;

        @JsonProperty("contractType")
        private String contractType;

        @JsonProperty("contractStatus")
        private String contractStatus;

        /**
         * Boxed Long, unlike the int fields below, so a missing date stays null and is omitted on
         * output instead of becoming 0.
         */
        @JsonProperty("deliveryDate")
        private Long deliveryDate;

        @JsonProperty("onboardDate")
        private Long onboardDate;

        @JsonProperty("status")
        private String status;

        /**
         * Decimal values are kept as the raw JSON strings and nothing here parses them, so callers
         * convert them, for example to BigDecimal, before doing arithmetic or comparisons.
         */
        @JsonProperty("maintMarginPercent")
        private String maintMarginPercent;

        @JsonProperty("requiredMarginPercent")
        private String requiredMarginPercent;

        @JsonProperty("baseAsset")
        private String baseAsset;

        @JsonProperty("quoteAsset")
        private String quoteAsset;

        @JsonProperty("marginAsset")
        private String marginAsset;

        /**
         * A primitive int, so a missing precision can't be told apart from a precision of 0.
         */
        @JsonProperty("pricePrecision")
        private int pricePrecision;

        @JsonProperty("quantityPrecision")
        private int quantityPrecision;

        @JsonProperty("baseAssetPrecision")
        private int baseAssetPrecision;

        @JsonProperty("quotePrecision")
        private int quotePrecision;

        @JsonProperty("underlyingType")
        private String underlyingType;

        @JsonProperty("underlyingSubType")
        private List<String> underlyingSubType;

        @JsonProperty("settlePlan")
        private Long settlePlan;

        @JsonProperty("triggerProtect")
        private String triggerProtect;

        @JsonProperty("liquidationFee")
        private String liquidationFee;

        @JsonProperty("marketTakeBound")
        private String marketTakeBound;

        @JsonProperty("maxMoveOrderLimit")
        private int maxMoveOrderLimit;

        /**
         * Each entry is one Filter, and its filterType says which of that Filter's fields carry
         * values.
         */
        @JsonProperty("filters")
        private List<Filter> filters;

        @JsonProperty("orderTypes")
        private List<String> orderTypes;

        @JsonProperty("timeInForce")
        private List<String> timeInForce;
    }

    @Data
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Filter {

        @JsonProperty("filterType")
        private String filterType;

        @JsonProperty("maxPrice")
        private String maxPrice;

        @JsonProperty("minPrice")
        private String minPrice;

        @JsonProperty("tickSize")
        private String tickSize;

        @JsonProperty("stepSize")
        private String stepSize;

        @JsonProperty("minQty")
        private String minQty;

        @JsonProperty("maxQty")
        private String maxQty;

        @JsonProperty("limit")
        private int limit;

        @JsonProperty("notional")
        private String notional;

        /**
         * Multipliers are kept as unparsed strings like the price fields, so their scale is
         * applied only by whatever code reads them.
         */
        @JsonProperty("multiplierUp")
        private String multiplierUp;

        @JsonProperty("multiplierDown")
        private String multiplierDown;

        @JsonProperty("multiplierDecimal")
        private String multiplierDecimal;
    }
}
