/*
 * Empty marker interface for order book request types.
 */
package brivaza.cxtl.exchanges.gateio.api.v4.domain;

public interface OrderBookRequest {
}
