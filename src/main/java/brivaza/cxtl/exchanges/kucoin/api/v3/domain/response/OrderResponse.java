/*
 * Envelope of a single order.
 */
package brivaza.cxtl.exchanges.kucoin.api.v3.domain.response;

public class OrderResponse extends ApiResponse<KucoinOrder> {
}
