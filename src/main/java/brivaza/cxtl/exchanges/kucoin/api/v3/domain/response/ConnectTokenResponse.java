/*
 * Envelope of a websocket connect token.
 */
package brivaza.cxtl.exchanges.kucoin.api.v3.domain.response;

public class ConnectTokenResponse extends ApiResponse<ConnectToken> {
}
