/*
 * Buy and Sell sides, each carrying a boolean isBuy; side(true) returns Buy and side(false)
 * returns Sell.
 */
package brivaza.cxtl.exchanges.bybit.api.v5.domain.types;

import lombok.Getter;

@Getter
public enum Side {
    Buy(true),
    Sell(false);

    private final boolean isBuy;

    public static Side side(boolean isBuy) {
        return isBuy ? Side.Buy : Side.Sell;
    }

    Side(boolean isBuy) {
        this.isBuy = isBuy;
    }
}
