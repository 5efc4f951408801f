/*
 * Holds one delivery candlestick read from single-letter JSON keys. Its BigDecimal prices and
 * integer volume become doubles for the CandleStick interface.
 */
package brivaza.cxtl.exchanges.gateio.api.v4.domain.delivery;

import com.fasterxml.jackson.annotation.JsonProperty;

import brivaza.cxtl.exchanges.gateio.api.v4.domain.CandleStick;

import lombok.Data;

import java.math.BigDecimal;

@Data
public final class DeliveryCandleStick implements CandleStick {

	@JsonProperty("t")
	private Double timestamp;

	@JsonProperty("v")
	private Long volumeSize;

	@JsonProperty("c")
	private BigDecimal closePrice;

	@JsonProperty("h")
	private BigDecimal highestPrice;

	@JsonProperty("l")
	private BigDecimal lowestPrice;

	@JsonProperty("o")
	private BigDecimal openPrice;

	// timestamp is in seconds
	@Override
	public Long getStartMs() {
		// Converts seconds to milliseconds by multiplying and truncating to long, so 1.5 becomes
		// 1500; a missing timestamp stays null.
		return timestamp!=null?((long) (timestamp * 1000)):null;
	}

	@Override
	public Double getOpen() {
		// This getter and the others below call doubleValue directly, so each needs its field to
		// have been present in the JSON.
		return openPrice.doubleValue();
	}

	@Override
	public Double getLow() {
		return lowestPrice.doubleValue();
	}

	@Override
	public Double getHigh() {
		return highestPrice.doubleValue();
	}

	@Override
	public Double getClose() {
		return closePrice.doubleValue();
	}

	@Override
	public Double getVolume() {
		return volumeSize.doubleValue();
	}
}
