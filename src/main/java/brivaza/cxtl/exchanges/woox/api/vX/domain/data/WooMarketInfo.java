/*
 * Holds one market or symbol record from WooX as decoded by Jackson, mapping each snake_case JSON
 * key to a camelCase field. Unknown keys are ignored on reading, and null fields are left out on
 * writing. Lombok generates the accessors, equals, hashCode and toString.
 */
package brivaza.cxtl.exchanges.woox.api.vX.domain.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

import java.util.List;

/**
 * Market/symbol info from WooX
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
@Data
@ToString
@EqualsAndHashCode
public class WooMarketInfo {

	/**
	 * Every field uses a boxed type, so a key missing from the JSON stays null rather than
	 * becoming zero.
	 */
	@JsonProperty("symbol")
	private String symbol;

	@JsonProperty("status")
	private String status;

	@JsonProperty("bid_cap_ratio")
	private Double bidCapRatio;

	@JsonProperty("bid_floor_ratio")
	private Double bidFloorRatio;

	@JsonProperty("ask_cap_ratio")
	private Double askCapRatio;

	@JsonProperty("ask_floor_ratio")
	private Double askFloorRatio;

	@JsonProperty("quote_min")
	private Double quoteMin;

	@JsonProperty("quote_max")
	private Double quoteMax;

	@JsonProperty("quote_tick")
	private Double quoteTick;

	@JsonProperty("base_min")
	private Double baseMin;

	@JsonProperty("base_max")
	private Double baseMax;

	@JsonProperty("base_tick")
	private Double baseTick;

	@JsonProperty("min_notional")
	private Double minNotional;

	@JsonProperty("price_range")
	private Double priceRange;

	@JsonProperty("price_scope")
	private Double priceScope;

	/**
	 * Timestamps are kept as the raw JSON text, with no parsing or time-zone handling here.
	 */
	@JsonProperty("created_time")
	private String createdTime;

	@JsonProperty("updated_time")
	private String updatedTime;

	@JsonProperty("is_stable")
	private Integer isStable;

	@JsonProperty("is_trading")
	private Integer isTrading;

	/**
	 * Null when the key is absent; the Lombok getter returns this same list, not a copy.
	 */
	@JsonProperty("precisions")
	private List<Integer> precisions;

	@JsonProperty("is_prediction")
	private Integer isPrediction;

	@JsonProperty("base_mmr")
	private Double baseMmr;

	@JsonProperty("base_imr")
	private Double baseImr;

	@JsonProperty("funding_interval_hours")
	private Integer fundingIntervalHours;

	@JsonProperty("funding_cap")
	private Double fundingCap;

	@JsonProperty("funding_floor")
	private Double fundingFloor;

	@JsonProperty("order_mode")
	private String orderMode;

	/**
	 * Any key after this one that has no field is dropped because unknown properties are ignored.
	 */
	@JsonProperty("base_asset_multiplier")
	private Double baseAssetMultiplier;
}
