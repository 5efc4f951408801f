/*
 * Method values for outbound messages: subscribe, unsubscribe and ping.
 */
package brivaza.cxtl.exchanges.hyperliquid.api.v0.domain.types;

public enum OutboundMethod {
    subscribe, unsubscribe, ping
}
