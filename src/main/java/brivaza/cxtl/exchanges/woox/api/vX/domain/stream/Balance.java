/*
 * Jackson binding for one asset balance from a stream message, holding quantities, prices, recent
 * fees and PnL, and a version and timestamp.
 */
package brivaza.cxtl.exchanges.woox.api.vX.domain.stream;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import lombok.Getter;
import lombok.ToString;

@Getter
@ToString
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class Balance {
    /**
     * Primitive fields: any value missing from the JSON reads as 0, so an absent field cannot be
     * told apart from a real zero.
     */
    private double holding;
    private double frozen;
    private double interest;
    private double pendingShortQty;
    private double pendingLongQty;
    /**
     * Read as a plain int from the JSON version field.
     */
    private int version;
    private double staked;
    private double unbonding;
    private double vault;
    private double launchpadVault;
    private double earn;
    private double averageOpenPrice;
    private double pnl24H;
    private double fee24H;
    private double markPrice;
    private long timestamp;
}
