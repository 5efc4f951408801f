/*
 * Buy or sell side. side(true) returns BUY and side(false) returns SELL, the reverse of isBuy.
 */
package brivaza.cxtl.exchanges.woox.api.vX.domain.data;

import lombok.Getter;

public enum Side {
    BUY(true), SELL(false);

    @Getter
    private final boolean isBuy;

    public static Side side(boolean isBuy) {
        return isBuy ? BUY : SELL;
    }

    Side(boolean isBuy) {
        this.isBuy = isBuy;
    }
}
