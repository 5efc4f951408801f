/*
 * Fixed window lengths in milliseconds, with conversions to seconds and minutes and a reverse
 * lookup by millisecond value.
 */
package brivaza.cxtl.exchanges.coinbase.api.v3.domain.request;

import java.util.Arrays;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

public enum WindowSize {
    ONE_MINUTE(60 * 1000),
    /**
     * Each constant builds on one declared above it, so reordering breaks the chain; ONE_HOUR = 30
     * min × 2 = 3,600,000 ms.
     */
    FIVE_MINUTE(ONE_MINUTE.size * 5),
    FIFTEEN_MINUTE(FIVE_MINUTE.size * 3),
    THIRTY_MINUTE(FIFTEEN_MINUTE.size * 2),
    ONE_HOUR(THIRTY_MINUTE.size * 2),
    TWO_HOUR(ONE_HOUR.size * 2),
    SIX_HOUR(TWO_HOUR.size * 3),
    ONE_DAY(SIX_HOUR.size * 4);

    /**
     * toMap would throw on a repeated key, but every size here is different.
     */
    private static final Map<Integer, WindowSize> MAP = Arrays.stream(WindowSize.values()).collect(Collectors.toMap(WindowSize::asMilli, Function.identity()));

    public static WindowSize fromMillis(int millis) {
        // Returns null for any value that is not an exact size, such as 120000.
        return MAP.get(millis);
    }

    private final int size;

    WindowSize(int size) {
        this.size = size;
    }

    public int asMilli() {
        return size;
    }

    public int asSeconds() {
        // Integer division is exact here because every size is a multiple of 60000.
        return size / 1000;
    }

    public int asMinutes() {
        return asSeconds() / 60;
    }
}
