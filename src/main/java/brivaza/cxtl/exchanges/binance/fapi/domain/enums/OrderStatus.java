/*
 * Wire values of an order's status, each with the coarse status it stands for.
 */
package brivaza.cxtl.exchanges.binance.fapi.domain.enums;

import brivaza.cxtl.exchanges.a.specification.domain.SimpleOrderStatus;

import lombok.Getter;
import lombok.ToString;

@Getter
@ToString
public enum OrderStatus {
    NEW(SimpleOrderStatus.OPEN),
    PARTIALLY_FILLED(SimpleOrderStatus.OPEN),
    FILLED(SimpleOrderStatus.CLOSED),
    CANCELED(SimpleOrderStatus.CLOSED),
    EXPIRED(SimpleOrderStatus.CLOSED),
    REJECTED(SimpleOrderStatus.REJECTED);

    private final SimpleOrderStatus simpleOrderStatus;

    OrderStatus(SimpleOrderStatus simpleOrderStatus) {
        this.simpleOrderStatus = simpleOrderStatus;
    }
}
