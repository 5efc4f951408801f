/*
 * Holds a candle list as the response data and returns it exactly as stored, null included.
 */
package brivaza.cxtl.exchanges.okx.api.v5.domain.response;

import java.util.List;

public class CandleResponse extends ApiResponse<List<Candle>> {
    private List<Candle> data;

    @Override
    public List<Candle> getData() {
        return this.data;
    }

    public CandleResponse() {
    }

    public CandleResponse(List<Candle> data) {
        this.data = data;
    }
}
