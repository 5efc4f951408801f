/*
 * Holds one asset's balance for a trading account as read from JSON. Unknown keys are ignored, and
 * null fields are left out when written back.
 */
package brivaza.cxtl.exchanges.bullish.api.v2.domain;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Date;

import lombok.Getter;
import lombok.ToString;

@JsonInclude(value = JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
@ToString
@Getter
public class BullishBalance {
    @JsonProperty("tradingAccountId")
    private String tradingAccountId;
    @JsonProperty("assetId")
    private String assetId;
    @JsonProperty("assetSymbol")
    private String assetSymbol;
    /**
     * Quantities are boxed Doubles, so a missing key stays null rather than becoming zero.
     */
    @JsonProperty("availableQuantity")
    private Double availableQuantity;
    @JsonProperty("borrowedQuantity")
    private Double borrowedQuantity;
    @JsonProperty("lockedQuantity")
    private Double lockedQuantity;
    @JsonProperty("loanedQuantity")
    private Double loanedQuantity;
    /**
     * The trailing Z in the pattern is a quoted literal, not a zone, so the zone applied is the
     * mapper's, which in Jackson defaults to UTC.
     */
    @JsonProperty("updatedAtDatetime")
    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
    private Date updatedAtDatetime;
    /**
     * Kept as an unparsed String, separate from the Date above.
     */
    @JsonProperty("updatedAtTimestamp")
    private String updatedAtTimestamp;
}
