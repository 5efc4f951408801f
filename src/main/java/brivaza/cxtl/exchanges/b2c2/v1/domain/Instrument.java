/*
 * Describes a B2C2 instrument read from JSON. It acts as a Ticker by splitting its underlier into
 * base and quote assets.
 */
package brivaza.cxtl.exchanges.b2c2.v1.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import brivaza.cxtl.exchanges.a.specification.domain.AssetClass;
import brivaza.cxtl.exchanges.a.specification.domain.Ticker;

import lombok.AccessLevel;
import lombok.Data;
import lombok.Getter;

/**
 * This is a B2C2 "instrument" definition class
 */
@Data
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class Instrument implements Ticker {

	/**
	 * Shared result for any underlier that cannot be split, giving null base and quote assets.
	 */
	protected static final String [] NULL_COMPONENTS = { null, null };

	@JsonProperty("name")
	private String symbol;

	@JsonProperty("underlier")
	private String underlier;

	@JsonProperty("type")
	private AssetClass type;

	@JsonProperty("is_tradable")
	private boolean isTradable;

	@JsonProperty("quantity_precision")
	private double quantityPrecision;

	@JsonProperty("max_quantity_per_trade")
	private double maxQuantityPerTrade;

	@JsonProperty("min_quantity_per_trade")
	private double minQuantityPerTrade;

	@JsonProperty("price_significant_digits")
	private int priceSignificantDigits;

	/**
	 * Filled by getComponents on the first successful split; Lombok's getter is suppressed for
	 * this field.
	 */
	@Getter(AccessLevel.NONE)
	private String[] components = null;

	// splits the underlier into base and quote on a USD or UST suffix
	public String[] getComponents() {
		// Failed splits are never cached, so they are recomputed on each call.
		if (components == null) {
			if (underlier == null) {
				return NULL_COMPONENTS;
			}
			// USD is checked before UST; any other ending leaves the underlier unsplit.
			final String suffix = underlier.endsWith("USD")
								? "USD" : underlier.endsWith("UST")
								? "UST" : null;
			if (suffix == null) {
				return NULL_COMPONENTS;
			}
			// For "BTCUSD" lastIndex is 3, giving prefix "BTC" and components {"BTC", "USD"}; an
			// underlier of just "USD" gives an empty base.
			final int lastIndex = underlier.lastIndexOf(suffix);

			final String prefix = underlier.substring(0, lastIndex);
			components = new String[] { prefix, suffix };
		}
		return components;
	}

	@Override
	public String getBaseAsset() {
		return getComponents()[0];
	}

	@Override
	public String getQuoteAsset() {
		return getComponents()[1];
	}
}
