/*
 * Describes one tradable asset from the exchange's asset list and exposes it through the Ticker
 * interface. The JSON "name" serves as both symbol and base asset, while the quote asset is fixed.
 */
package brivaza.cxtl.exchanges.hyperliquid.api.v0.domain.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.fasterxml.jackson.annotation.JsonProperty;

import brivaza.cxtl.exchanges.a.specification.domain.Ticker;

import lombok.Data;

@Data
@JsonInclude(Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown=true)
public class HyperliquidTicker implements Ticker {

	@JsonProperty("name")
	private String symbol;
	
	/**
	 * Boxed types stay null when a field is missing, and NON_NULL then drops them from serialized
	 * output.
	 */
	@JsonProperty("szDecimals")
	private Integer szDecimals;
	
	@JsonProperty("maxLeverage")
	private Integer maxLeverage;
	
	@JsonProperty("onlyIsolated")
	private Boolean onlyIsolated;
	
	@Override
	public String getBaseAsset() {
		return symbol;
	}

	@Override
	public String getQuoteAsset() {
		// Every ticker reports "USD" as its quote asset, whatever the JSON contains.
		return "USD";
	}

	@Override
	public String getSymbol() {
		return symbol;
	}

}
