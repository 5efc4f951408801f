/*
 * Envelope of an instrument list.
 */
package brivaza.cxtl.exchanges.kucoin.api.v3.domain.response;

import java.util.List;

public class TickerListResponse extends ApiResponse<List<KucoinTicker>> {
}
