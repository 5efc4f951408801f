/*
 * Jackson-mapped snapshot of one trading account's settings and risk figures as read from the
 * exchange, with read-only getters and a toString from Lombok. Nothing is computed here; callers
 * read the fields as delivered.
 */
package brivaza.cxtl.exchanges.bullish.api.v2.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Getter;
import lombok.ToString;

@ToString
@Getter
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class BullishTradingAccount
{
    /**
     * Flags and fee rates are kept as the raw strings from the response, so callers must parse
     * them. Lombok names the getters of the is-prefixed String fields getIsBorrowing and so on,
     * not isBorrowing.
     */
    @JsonProperty("isBorrowing")
    private String isBorrowing;

    @JsonProperty("isLending")
    private String isLending;

    @JsonProperty("makerFee")
    private String makerFee;

    @JsonProperty("takerFee")
    private String takerFee;

    @JsonProperty("maxInitialLeverage")
    private String maxInitialLeverage;

    @JsonProperty("tradingAccountId")
    private String tradingAccountId;

    @JsonProperty("tradingAccountName")
    private String tradingAccountName;

    @JsonProperty("tradingAccountDescription")
    private String tradingAccountDescription;

    @JsonProperty("rateLimitToken")
    private String rateLimitToken;

    @JsonProperty("isDefaulted")
    private String isDefaulted;

    /**
     * The USD figures are boxed Doubles, so a field absent from the JSON stays null rather than 0
     * and must be null-checked before arithmetic.
     */
    @JsonProperty("riskLimitUSD")
    private Double riskLimitUSD;

    @JsonProperty("totalBorrowedUSD")
    private Double totalBorrowedUSD;

    @JsonProperty("totalCollateralUSD")
    private Double totalCollateralUSD;

    @JsonProperty("initialMarginUSD")
    private Double initialMarginUSD;

    @JsonProperty("liquidationMarginUSD")
    private Double liquidationMarginUSD;

    @JsonProperty("warningMarginUSD")
    private Double warningMarginUSD;

    @JsonProperty("fullLiquidationMarginUSD")
    private Double fullLiquidationMarginUSD;

    @JsonProperty("defaultedMarginUSD")
    private Double defaultedMarginUSD;

    @JsonProperty("endCustomerId")
    private String endCustomerId;

}
