/*
 * Time-in-force values; map converts any enum constant of the same name and throws
 * IllegalArgumentException otherwise.
 */
package brivaza.cxtl.exchanges.bullish.api.v2.domain;

public enum Tif
{
    GTC, IOC;

    public static Tif map(final Enum<?> otherType) {
        return Tif.valueOf(otherType.name());
    }
}
