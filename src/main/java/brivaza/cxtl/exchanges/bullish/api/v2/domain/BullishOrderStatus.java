/*
 * Maps the exchange's four order states onto the shared status. Only OPEN stays open; closed,
 * cancelled and rejected orders all count as CLOSED.
 */
package brivaza.cxtl.exchanges.bullish.api.v2.domain;

import brivaza.cxtl.exchanges.a.specification.domain.SimpleOrderStatus;
import lombok.Getter;
import lombok.ToString;

@ToString
@Getter
public enum BullishOrderStatus {

    OPEN(SimpleOrderStatus.OPEN),
    CLOSED(SimpleOrderStatus.CLOSED),
    CANCELLED(SimpleOrderStatus.CLOSED),
    REJECTED(SimpleOrderStatus.CLOSED);

    private final SimpleOrderStatus simpleOrderStatus;

    BullishOrderStatus(SimpleOrderStatus simpleOrderStatus) {
        this.simpleOrderStatus = simpleOrderStatus;
    }
}
