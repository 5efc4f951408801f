/*
 * One candle; the start is in epoch milliseconds.
 */
package brivaza.cxtl.exchanges.a.specification.domain;

public interface Olhcv {
    Long getStartMs();

    Double getOpen();

    Double getLow();

    Double getHigh();

    Double getClose();

    Double getVolume();
}
