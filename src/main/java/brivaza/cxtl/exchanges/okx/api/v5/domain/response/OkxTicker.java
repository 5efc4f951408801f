/*
 * Holds one OKX v5 instrument record as bound by Jackson and exposes it through the shared Ticker
 * interface, working out base and quote assets from the contract type. Numeric fields such as
 * sizes, multipliers and times are kept as the raw strings received.
 */
package brivaza.cxtl.exchanges.okx.api.v5.domain.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import brivaza.cxtl.exchanges.a.specification.domain.Ticker;
import brivaza.cxtl.exchanges.okx.api.v5.domain.types.InstrumentType;
import lombok.Data;

/**
 * Lombok supplies the accessors, equals and hashCode; unknown JSON fields are skipped on read, and
 * null fields are left out on write.
 */
@Data
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class OkxTicker implements Ticker {

    @JsonProperty("baseCcy")
    private String baseCcy;
    @JsonProperty("ctMult")
    private String contractMultiplier;
    @JsonProperty("ctType")
    private String contractType;
    @JsonProperty("ctVal")
    private String contractValue;
    @JsonProperty("ctValCcy")
    private String contractValueCurrency;
    @JsonProperty("expTime")
    private String expirationTime;
    @JsonProperty("instFamily")
    private String instrumentFamily;
    @JsonProperty("instId")
    private String symbol;
    /**
     * Unlike the other fields, this one is bound to an enum rather than a string.
     */
    @JsonProperty("instType")
    private InstrumentType instrumentType;
    @JsonProperty("lever")
    private String leverage;
    @JsonProperty("listTime")
    private String listingTime;
    @JsonProperty("lotSz")
    private String lotSize;
    @JsonProperty("maxIcebergSz")
    private String maxIcebergSize;
    @JsonProperty("maxLmtAmt")
    private String maxLimitAmount;
    @JsonProperty("maxLmtSz")
    private String maxLimitSize;
    @JsonProperty("maxMktAmt")
    private String maxMarketAmount;
    @JsonProperty("maxMktSz")
    private String maxMarketSize;
    @JsonProperty("maxStopSz")
    private String maxStopSize;
    @JsonProperty("maxTriggerSz")
    private String maxTriggerSize;
    @JsonProperty("maxTwapSz")
    private String maxTwapSize;
    @JsonProperty("minSz")
    private String minSize;
    @JsonProperty("optType")
    private String optionType;
    @JsonProperty("quoteCcy")
    private String quoteCcy;
    @JsonProperty("settleCcy")
    private String settlementCurrency;
    @JsonProperty("state")
    private String state;
    @JsonProperty("stk")
    private String stock;
    @JsonProperty("tickSz")
    private String tickSize;
    @JsonProperty("uly")
    private String underlying;

    /**
     * Chooses the base asset by contract type: an empty type uses baseCcy, and linear uses
     * ctValCcy, so ctValCcy "BTC" with settleCcy "USDT" gives "BTC". Inverse uses settleCcy, so
     * ctValCcy "USD" with settleCcy "BTC" also gives "BTC". Any other type gives an empty string,
     * and a null contractType throws NullPointerException in the switch.
     */
    @Override
    public String getBaseAsset() {
        return switch (contractType) {
            case "" -> baseCcy;
            case "linear" -> contractValueCurrency;
            case "inverse" -> settlementCurrency;
            default -> "";
        };
    }

    /**
     * Mirrors getBaseAsset with the roles swapped, so the linear example above gives "USDT" and
     * the inverse one gives "USD".
     */
    @Override
    public String getQuoteAsset() {
        return switch (contractType) {
            case "" -> quoteCcy;
            case "linear" -> settlementCurrency;
            case "inverse" -> contractValueCurrency;
            default -> "";
        };
    }
}
