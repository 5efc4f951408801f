/*
 * Lists the actions an outbound channel message can request.
 */
package brivaza.cxtl.exchanges.coinbase.api.v3.domain.types;

public enum OutboundMessageType {
    subscribe, unsubscribe
}
