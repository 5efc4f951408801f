/*
 * Envelope of a reply to a new order.
 */
package brivaza.cxtl.exchanges.kucoin.api.v3.domain.response;

public class CreateAckResponse extends ApiResponse<CreateOrderAck> {
}
