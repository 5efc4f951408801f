/*
 * Lists the candle intervals, each with its wire code and its length in milliseconds. Jackson
 * writes an interval as its code and reads it back through fromCode, which looks the code up in a
 * map built once from all constants. fromMillis instead scans the constants for an exact length
 * match. Both throw IllegalArgumentException for unknown input.
 */
package brivaza.cxtl.exchanges.mexc.spot.v3.domain;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public enum KlineInterval {
    ONE_MINUTE("1m", TimeUnit.MINUTES.toMillis(1)),
    FIVE_MINUTES("5m", TimeUnit.MINUTES.toMillis(5)),
    FIFTEEN_MINUTES("15m", TimeUnit.MINUTES.toMillis(15)),
    THIRTY_MINUTES("30m", TimeUnit.MINUTES.toMillis(30)),
    SIXTY_MINUTES("60m", TimeUnit.HOURS.toMillis(1)),
    FOUR_HOURS("4h", TimeUnit.HOURS.toMillis(4)),
    ONE_DAY("1d", TimeUnit.DAYS.toMillis(1)),
    ONE_WEEK("1W", TimeUnit.DAYS.toMillis(7)),
    /**
     * A month is fixed at 30 days, so fromMillis(2592000000) yields ONE_MONTH.
     */
    ONE_MONTH("1M", TimeUnit.DAYS.toMillis(30));

    private final String code;
    private final long millis;

    /**
     * Codes are case-sensitive keys, so 1M (month) and 1m (minute) stay distinct; toMap would
     * throw on a duplicate code during class initialization.
     */
    private static final Map<String, KlineInterval> CODE_MAP = Stream.of(values())
            .collect(Collectors.toMap(KlineInterval::getCode, Function.identity()));

    KlineInterval(String code, long millis) {
        this.code = code;
        this.millis = millis;
    }

    @JsonValue
    public String getCode() {
        return code;
    }

    public long getMillis() {
        return millis;
    }

    @JsonCreator
    public static KlineInterval fromCode(String code) {
        var interval = CODE_MAP.get(code);
        if (interval == null) {
            throw new IllegalArgumentException("Unknown interval code: " + code);
        }
        return interval;
    }

    public static KlineInterval fromMillis(long millis) {
        return Stream.of(values())
                .filter(i -> i.getMillis() == millis)
                .findFirst()
                .orElseThrow(() -> new IllegalArgumentException("Unknown interval for millis: " + millis));
    }
}
