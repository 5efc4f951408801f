package brivaza.cxtl.exchanges.bybit.api.v5.domain.types;

import brivaza.cxtl.exchanges.a.specification.domain.SimpleOrderStatus;
import lombok.Getter;
import lombok.ToString;

@Getter
@ToString
public enum OrderStatus {

    /**
     * The order has been accepted by the system but not yet put through the matching engine
     */
    Created(SimpleOrderStatus.OPEN),

    /**
     * Order has been placed successfully
     */
    New(SimpleOrderStatus.OPEN),

    Rejected(SimpleOrderStatus.REJECTED),

    /**
     * Order has been partially filled
     */
    PartiallyFilled(SimpleOrderStatus.OPEN),

    /**
     * The order is effective when use orderLinkedID
     */
    PartiallyFilledCancelled(SimpleOrderStatus.CLOSED),

    /**
     * US English spelling. Same as {@link #PartiallyFilledCancelled}.
     */
    PartiallyFilledCanceled(SimpleOrderStatus.CLOSED),

    /**
     * Order has been filled
     */
    Filled(SimpleOrderStatus.CLOSED),

    /**
     * Order has been cancelled by user. It is originally a pending order, but now it is partially filled and cancelled
     */
    Cancelled(SimpleOrderStatus.CLOSED),

    /**
     * Conditional order is untriggered
     */
    Untriggered(SimpleOrderStatus.OPEN),

    /**
     * Conditional order is triggered
     */
    Triggered(SimpleOrderStatus.OPEN),

    /**
     * spot TP/SL order is cancelled
     */
    Deactivated(SimpleOrderStatus.CLOSED),
    // @fixme: when does this status happen?
    Active(SimpleOrderStatus.OPEN);

    private final SimpleOrderStatus simpleOrderStatus;

    OrderStatus(SimpleOrderStatus simpleOrderStatus) {
        this.simpleOrderStatus = simpleOrderStatus;
    }
}
