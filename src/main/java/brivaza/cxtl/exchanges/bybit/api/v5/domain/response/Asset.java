/*
 * Jackson binds one coin's balance entry from a Bybit v5 response to this class, and Lombok's
 * @Data generates its accessors; unknown JSON fields are skipped and null fields are left out when
 * it is written back out.
 */
package brivaza.cxtl.exchanges.bybit.api.v5.domain.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import lombok.Data;

@Data
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class Asset {
    private Double availableToBorrow;
    private String bonus;
    private String accruedInterest;
    private Double availableToWithdraw;
    private Double totalOrderIM;
    /**
     * Equity, bonus, interest and position maintenance margin stay Strings, so their text is kept
     * unparsed, unlike the Double amounts.
     */
    private String equity;
    private String totalPositionMM;
    private Double usdValue;
    private Double unrealisedPnl;
    /**
     * Primitive boolean, so an absent field reads as false rather than null.
     */
    private boolean collateralSwitch;
    private Double borrowAmount;
    private Double totalPositionIM;
    private Double walletBalance;
    private Double cumRealisedPnl;
    private Double locked;
    private boolean marginCollateral;
    private String coin;
}
