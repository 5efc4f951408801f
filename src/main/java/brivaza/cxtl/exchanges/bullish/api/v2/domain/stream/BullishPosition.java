/*
 * Holds one position for a trading account as delivered on the stream: side, quantity, notional
 * values, several PnL figures, and created, updated and published times, all kept as the raw
 * strings from the JSON. Unknown keys are ignored, and absent ones stay null.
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
public class BullishPosition {
  private String tradingAccountId;

  private String symbol;

  private String side;

  private String quantity;

  private String notional;

  private String entryNotional;

  private String mtmPnl;

  private String reportedMtmPnl;

  private String reportedFundingPnl;

  private String realizedPnl;

  private String createdAtDatetime;

  private String createdAtTimestamp;

  private String updatedAtDatetime;

  private String updatedAtTimestamp;

  private String publishedAtTimestamp;
}
