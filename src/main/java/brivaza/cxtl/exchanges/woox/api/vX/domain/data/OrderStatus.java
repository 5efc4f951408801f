/*
 * Maps each exchange order state onto the shared SimpleOrderStatus. Live states are open, finished
 * states are closed, and rejection stays rejected.
 */
package brivaza.cxtl.exchanges.woox.api.vX.domain.data;

import brivaza.cxtl.exchanges.a.specification.domain.SimpleOrderStatus;

import lombok.Getter;
import lombok.ToString;

@ToString
public enum OrderStatus {
    NEW(SimpleOrderStatus.OPEN),
    CANCELLED(SimpleOrderStatus.CLOSED),
    /**
     * A partly filled order can still trade, so it counts as open.
     */
    PARTIAL_FILLED(SimpleOrderStatus.OPEN),
    FILLED(SimpleOrderStatus.CLOSED),
    REJECTED(SimpleOrderStatus.REJECTED),
    INCOMPLETE(SimpleOrderStatus.OPEN),
    COMPLETED(SimpleOrderStatus.CLOSED);

    @Getter
    private final SimpleOrderStatus simpleOrderStatus;

    OrderStatus(SimpleOrderStatus simpleOrderStatus) {
        this.simpleOrderStatus = simpleOrderStatus;
    }

}
