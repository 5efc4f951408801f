/*
 * Envelope of a list of candle rows.
 */
package brivaza.cxtl.exchanges.kucoin.api.v3.domain.response;

import java.util.List;

public class CandleResponse extends ApiResponse<List<Candle>> {
}
