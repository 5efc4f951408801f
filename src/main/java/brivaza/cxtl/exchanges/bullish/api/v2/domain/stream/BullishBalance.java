/*
 * Holds one asset balance for a trading account as received on the stream. Quantities and
 * timestamps stay as the raw strings from the JSON, unknown keys are ignored, and absent keys
 * leave fields null.
 */
package brivaza.cxtl.exchanges.bullish.api.v2.domain.stream;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import lombok.Getter;
import lombok.ToString;

@Getter
@ToString
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class BullishBalance {
  private String tradingAccountId;

  private String assetId;

  private String assetSymbol;

  private String availableQuantity;

  private String borrowedQuantity;

  private String lockedQuantity;

  private String loanedQuantity;

  private String updatedAtDatetime;

  private String updatedAtTimestamp;

  private String publishedAtTimestamp;
}
