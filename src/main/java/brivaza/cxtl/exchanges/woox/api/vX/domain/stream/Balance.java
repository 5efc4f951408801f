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
    private int holding;
    private int frozen;
    private int interest;
    private int pendingShortQty;
    private int pendingLongQty;
    private int version;
    private int staked;
    private int unbonding;
    private double vault;
    private double launchpadVault;
    private double earn;
    private int averageOpenPrice;
    private int pnl24H;
    private int fee24H;
    private int markPrice;
    private long timestamp;
}
