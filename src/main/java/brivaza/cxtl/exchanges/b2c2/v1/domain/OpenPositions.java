/*
 * Jackson-mapped row for one open position, keyed by instrument name and side; unknown response
 * fields are ignored.
 */
package brivaza.cxtl.exchanges.b2c2.v1.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Data;

/**
 * Returns user's open positions, average entry prices of the respective positions as well as current aggregated position value.
 */
@Data
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class OpenPositions {
	@JsonProperty("instrument")
	private String instrument;

	@JsonProperty("side")
	private Side side;

	/**
	 * These are primitive doubles, so a missing price or position reads as 0 rather than null.
	 */
	@JsonProperty("avg_entry_price")
	private double avgEntryPrice;

	@JsonProperty("agg_position")
	private double aggPosition;
}
