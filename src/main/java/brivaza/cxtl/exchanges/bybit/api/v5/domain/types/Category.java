/*
 * Maps each request category to the shared AssetClass it stands for, and from() does the reverse
 * lookup so client calls and stream URLs can be built from an AssetClass.
 */
package brivaza.cxtl.exchanges.bybit.api.v5.domain.types;

import brivaza.cxtl.exchanges.a.specification.domain.AssetClass;
import lombok.Getter;

import static brivaza.cxtl.exchanges.a.specification.domain.AssetClass.OPTION;
import static brivaza.cxtl.exchanges.a.specification.domain.AssetClass.PERP;
import static brivaza.cxtl.exchanges.a.specification.domain.AssetClass.PERP_INVERSE;
import static brivaza.cxtl.exchanges.a.specification.domain.AssetClass.SPOT;

@Getter
public enum Category {
    spot(SPOT),
    linear(PERP),
    inverse(PERP_INVERSE),
    option(OPTION);

    private final AssetClass assetClass;

    /**
     * Scans values() in declaration order and returns the first category whose asset class is the
     * same constant, so from(PERP) gives linear; any unmatched input, null included, gives null.
     */
    public static Category from(final AssetClass assetClass) {
        for (final Category category : values()) {
            if (category.assetClass == assetClass) {
                return category;
            }
        }
        return null;
    }

    Category(final AssetClass assetClass) {
        this.assetClass = assetClass;
    }
}
