/*
 * Envelope of a public trade list.
 */
package brivaza.cxtl.exchanges.kucoin.api.v3.domain.response;

import java.util.List;

public class TradeListResponse extends ApiResponse<List<KucoinTrade>> {
}
