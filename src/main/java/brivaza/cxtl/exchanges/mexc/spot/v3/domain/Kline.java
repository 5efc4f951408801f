/*
 * One candle row of the REST API, bound from an array [openTime, open, high, low, close, volume];
 * further columns are ignored.
 */
package brivaza.cxtl.exchanges.mexc.spot.v3.domain;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import brivaza.cxtl.exchanges.a.specification.domain.Olhcv;

import lombok.Data;

@Data
@JsonFormat(shape = JsonFormat.Shape.ARRAY)
@JsonPropertyOrder({"startMs", "open", "high", "low", "close", "volume"})
@JsonIgnoreProperties(ignoreUnknown = true)
public class Kline implements Olhcv {
    private Long startMs;
    private Double open;
    private Double high;
    private Double low;
    private Double close;
    private Double volume;
}
