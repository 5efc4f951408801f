/*
 * Per-token balance row read from JSON, with Lombok generating accessors, equality and toString.
 * Unknown JSON fields are skipped and null fields are left out when serialized.
 */
package brivaza.cxtl.exchanges.woox.api.vX.domain.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
@Getter
@Setter
@EqualsAndHashCode
@ToString
public class Asset {
    private String token;
    /**
     * Every amount is a primitive double, so a missing JSON field reads as 0.0 rather than null.
     */
    private double holding;
    private double frozen;
    private double staked;
    private double unbonding;
    private double vault;
    private double interest;

    /**
     * The JSON names pendingShortQty and pendingLongQty bind to the longer field names.
     */
    @JsonProperty("pendingShortQty")
    private double pendingShortQuantity;

    @JsonProperty("pendingLongQty")
    private double pendingLongQuantity;

    @JsonProperty("availableBalance")
    private double availableBalance;

    @JsonProperty("averageOpenPrice")
    private double averageOpenPrice;

    @JsonProperty("markPrice")
    private double markPrice;

    @JsonProperty("updatedTime")
    private double updatedTime;
}
