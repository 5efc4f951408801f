/*
 * Plain JSON-bound holder of margin figures. Unknown response fields are ignored, and null fields
 * are omitted when serialized. The amounts are boxed Doubles, so any amount missing from the
 * response stays null rather than reading as zero.
 */
package brivaza.cxtl.exchanges.b2c2.v1.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Returns the amount of margin required to hold the given position. Returns the user's
 * equity as well as the margin usage.
 */
@Data
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
@NoArgsConstructor
@AllArgsConstructor
public class MarginRequirement {
	@JsonProperty("margin_requirement")
	private Double marginRequirement;

	@JsonProperty("currency")
	private String currency;

	@JsonProperty("margin_usage")
	private Double marginUsage;

	@JsonProperty("equity")
	private Double equity;
}
