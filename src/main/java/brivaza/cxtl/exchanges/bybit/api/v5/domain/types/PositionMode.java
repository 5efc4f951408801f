package brivaza.cxtl.exchanges.bybit.api.v5.domain.types;

public enum PositionMode {
    /**
     * One-Way Mode
     */
    ONE_WAY,
    /**
     * Buy side of both side mode
     */
    HEDGE_BUY,
    /**
     * Sell side of both side mode
     */
    HEDGE_SELL
}
