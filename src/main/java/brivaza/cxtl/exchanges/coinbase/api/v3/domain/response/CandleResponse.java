/*
 * Wraps a candle query reply: the candles array is bound to one list that getResult and getCandles
 * both return, null when the key is missing.
 */
package brivaza.cxtl.exchanges.coinbase.api.v3.domain.response;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.AllArgsConstructor;
import lombok.NoArgsConstructor;

import java.util.List;

@NoArgsConstructor
@AllArgsConstructor
public class CandleResponse extends GetApiResponse<List<Candle>> {
    @JsonProperty("candles")
    private List<Candle> candles;
    @Override
    public List<Candle> getResult() {
        return this.candles;
    }
    public List<Candle> getCandles() {
        return this.candles;
    }
}
