/*
 * One candle row. A spot row has seven values (time in seconds, open, close, high, low, volume,
 * turnover); a perp row has six (time in milliseconds, open, high, low, close, volume).
 */
package brivaza.cxtl.exchanges.kucoin.api.v3.domain.response;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import brivaza.cxtl.exchanges.a.specification.domain.Olhcv;

import lombok.Getter;
import lombok.ToString;

@Getter
@ToString
@JsonDeserialize(using = CandleDeserializer.class)
public class Candle implements Olhcv {
    private final Long startMs;
    private final Double open;
    private final Double high;
    private final Double low;
    private final Double close;
    private final Double volume;
    private final Double turnover;

    public Candle(long time, double open, double close, double high, double low, double volume, double turnover) {
        this.startMs = time * 1000;
        this.open = open;
        this.high = high;
        this.low = low;
        this.close = close;
        this.volume = volume;
        this.turnover = turnover;
    }

    public Candle(long time, double open, double high, double low, double close, double volume) {
        this.startMs = time;
        this.open = open;
        this.high = high;
        this.low = low;
        this.close = close;
        this.volume = volume;
        this.turnover = null;
    }
}
