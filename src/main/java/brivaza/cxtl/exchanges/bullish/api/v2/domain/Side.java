/*
 * Buy or sell direction, built from a boolean or from another enum with matching constant names.
 */
package brivaza.cxtl.exchanges.bullish.api.v2.domain;

public enum Side
{
    BUY(true),
    SELL(false);

    private final boolean isBuy;

    public static Side side(final boolean isBuy) {
        return isBuy ? BUY : SELL;
    }

    /**
     * Throws IllegalArgumentException when the other enum's constant has no Side of the same name.
     */
    public static Side map(final Enum<?> otherType) {
        return Side.valueOf(otherType.name());
    }

    Side(final boolean isBuy) {
        this.isBuy = isBuy;
    }

    public boolean isBuy() {
        return isBuy;
    }
}
