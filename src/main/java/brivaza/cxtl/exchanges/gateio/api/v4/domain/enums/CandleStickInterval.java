/*
 * Pairs each candlestick interval's wire code, which Jackson writes through getValue, with its
 * length in milliseconds, so callers can turn a duration into a code.
 */
package brivaza.cxtl.exchanges.gateio.api.v4.domain.enums;

import com.fasterxml.jackson.annotation.JsonValue;

import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

public enum CandleStickInterval {
  SECONDS_10("10s", TimeUnit.SECONDS.toMillis(10)),
  MINUTES_1("1m", TimeUnit.MINUTES.toMillis(1)),
  MINUTES_5("5m", TimeUnit.MINUTES.toMillis(5)),
  MINUTES_15("15m", TimeUnit.MINUTES.toMillis(15)),
  MINUTES_30("30m", TimeUnit.MINUTES.toMillis(30)),
  HOURS_1("1h", TimeUnit.HOURS.toMillis(1)),
  HOURS_4("4h", TimeUnit.HOURS.toMillis(4)),
  HOURS_8("8h", TimeUnit.HOURS.toMillis(8)),
  DAYS_1("1d", TimeUnit.DAYS.toMillis(1)),
  DAYS_7("7d", TimeUnit.DAYS.toMillis(7)),
  DAYS_30("30d", TimeUnit.DAYS.toMillis(30));

  private final String value;
  /**
   * Held as a long because DAYS_30 is 2,592,000,000 ms, which is past the int maximum of
   * 2,147,483,647.
   */
  private final long millis;

  CandleStickInterval(String value, long millis) {
    this.value = value;
    this.millis = millis;
  }

  @JsonValue
  public String getValue() {
    return value;
  }

  public long getMillis() {
    return millis;
  }

  /**
   * Scans the constants in declaration order for an exact millisecond match: 300000 returns
   * MINUTES_5, while 120000 matches nothing and throws IllegalArgumentException; no two lengths
   * are equal, so at most one constant can match.
   */
  public static CandleStickInterval fromMillis(long millis) {
    return Stream.of(CandleStickInterval.values()).filter(it -> it.getMillis() == millis).findFirst().orElseThrow(() -> new IllegalArgumentException("Unknown interval for millis: " + millis));
  }
}
