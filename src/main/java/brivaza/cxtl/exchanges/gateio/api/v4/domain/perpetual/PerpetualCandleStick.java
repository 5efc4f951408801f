package brivaza.cxtl.exchanges.gateio.api.v4.domain.perpetual;

import com.fasterxml.jackson.annotation.JsonProperty;

import brivaza.cxtl.exchanges.gateio.api.v4.domain.CandleStick;

import java.math.BigDecimal;

import lombok.Data;

/**
 * Represents open, high, low, close price bar data.
 */
@Data
public final class PerpetualCandleStick implements CandleStick {

    //Unix timestamp in seconds with a decimal place
    @JsonProperty("t")
    private Double timestamp;

    //Trading volume
    @JsonProperty("v")
    private Long volumeSize;

    //Close price
    @JsonProperty("c")
    private BigDecimal closePrice;

    //The highest price
    @JsonProperty("h")
    private BigDecimal highestPrice;

    //The lowest price
    @JsonProperty("l")
    private BigDecimal lowestPrice;

    //Open price
    @JsonProperty("o")
    private BigDecimal openPrice;

    @JsonProperty("sum")
    private BigDecimal tradingVolume;

    @Override
    public Long getStartMs() {
        return timestamp != null
                ? ((long) (timestamp * 1000))
                : null;
    }

    @Override
    public Double getOpen() {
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
