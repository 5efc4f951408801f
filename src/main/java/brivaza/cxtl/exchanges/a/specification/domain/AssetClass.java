/*
 * Market type of an instrument; the names are the exact upper-case words exchanges send.
 */
package brivaza.cxtl.exchanges.a.specification.domain;

public enum AssetClass {
    SPOT(false),
    PERP(true),
    PERP_INVERSE(true),
    FUTURE(false),
    OPTION(false),
    CFD(false);

    private final boolean perp;

    AssetClass(boolean perp) {
        this.perp = perp;
    }

    public boolean isPerp() {
        return perp;
    }
}
