/*
 * Envelope of a page of orders.
 */
package brivaza.cxtl.exchanges.kucoin.api.v3.domain.response;

public class OrderListResponse extends ApiResponse<PaginatedData<KucoinOrder>> {
}
