/*
 * Envelope of a reply to a cancel.
 */
package brivaza.cxtl.exchanges.kucoin.api.v3.domain.response;

public class CancelAckResponse extends ApiResponse<CancelOrderAck> {
}
