/*
 * One spot candle, sent as an array row: start (seconds), quote volume, close, high, low, open,
 * base volume and whether the window is closed.
 */
package brivaza.cxtl.exchanges.gateio.api.v4.domain.spot;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import brivaza.cxtl.exchanges.gateio.api.v4.domain.CandleStick;

import lombok.Data;

import java.math.BigDecimal;

/**
 * Shape.ARRAY together with JsonPropertyOrder makes Jackson bind each array element by position,
 * so changing this order misreads every column of every row.
 */
@Data
@JsonFormat(shape = JsonFormat.Shape.ARRAY)
@JsonPropertyOrder({"t", "sum", "c", "h", "l", "o", "v", "closed"})
public final class SpotCandleStick implements CandleStick {
    @JsonProperty("t")
    private Long t;
    @JsonProperty("sum")
    private BigDecimal sum;
    @JsonProperty("c")
    private BigDecimal c;
    @JsonProperty("h")
    private BigDecimal h;
    @JsonProperty("l")
    private BigDecimal l;
    @JsonProperty("o")
    private BigDecimal o;
    @JsonProperty("v")
    private BigDecimal v;
    // Read from the row but not exposed through CandleStick; sum, the quote volume, is likewise
    // only reachable through its Lombok getter.
    @JsonProperty("closed")
    private Boolean closed;

    @Override
    public Long getStartMs() {
        // Converts seconds to milliseconds, e.g. t = 60 gives 60000. A row without t throws
        // NullPointerException when it is unboxed.
        return t * 1000;
    }

    @Override
    public Double getOpen() {
        // Each price getter turns the BigDecimal into a double, which can round long decimals, and
        // throws on a missing value.
        return o.doubleValue();
    }

    @Override
    public Double getLow() {
        return l.doubleValue();
    }

    @Override
    public Double getHigh() {
        return h.doubleValue();
    }

    @Override
    public Double getClose() {
        return c.doubleValue();
    }

    @Override
    public Double getVolume() {
        // Reports v, the base volume, not the quote volume in sum.
        return v.doubleValue();
    }
}
