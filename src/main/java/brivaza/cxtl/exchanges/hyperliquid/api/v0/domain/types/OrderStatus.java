/*
 * Maps each order status the exchange reports to the library's SimpleOrderStatus; filled and
 * canceled both become CLOSED, so the mapping cannot be reversed.
 */
package brivaza.cxtl.exchanges.hyperliquid.api.v0.domain.types;

import brivaza.cxtl.exchanges.a.specification.domain.SimpleOrderStatus;
import lombok.Getter;
import lombok.RequiredArgsConstructor;
import lombok.ToString;

@RequiredArgsConstructor
@Getter
@ToString
public enum OrderStatus {
    open(SimpleOrderStatus.OPEN),
    filled(SimpleOrderStatus.CLOSED),
    canceled(SimpleOrderStatus.CLOSED),
    rejected(SimpleOrderStatus.REJECTED);

    private final SimpleOrderStatus simpleOrderStatus;
}
