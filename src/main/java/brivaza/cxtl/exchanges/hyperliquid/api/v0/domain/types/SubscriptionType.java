/*
 * Websocket subscription types and their wire names: trades (L1), l2Book (L2) and orderUpdates.
 */
package brivaza.cxtl.exchanges.hyperliquid.api.v0.domain.types;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@Getter
@RequiredArgsConstructor
public enum SubscriptionType {
    L1("trades"),
    L2("l2Book"),
    ORDER_UPDATES("orderUpdates");

    private final String type;
}
