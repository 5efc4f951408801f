/*
 * Checks that SnowflakeIDGenerator keeps ids strictly increasing when its clock steps forward one
 * millisecond and then back one. The clock is driven by a mutable one-element array that the
 * anonymous Clock reads on every instant() call.
 */
package brivaza.cxtl.common.id;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.Clock;
import java.time.Instant;
import java.time.ZoneId;
import java.time.ZoneOffset;

import org.junit.jupiter.api.Test;

class SnowflakeIDGeneratorTest {

    @Test
    void idsKeepRisingWhenTheClockGoesBack() {
        final long[] now = {1_700_000_000_000L};
        final Clock clock = new Clock() {
            public ZoneId getZone() { return ZoneOffset.UTC; }
            public Clock withZone(ZoneId zone) { return this; }
            public Instant instant() { return Instant.ofEpochMilli(now[0]); }
        };
        final SnowflakeIDGenerator ids = new SnowflakeIDGenerator(clock, 1);
        final long first = ids.nextId();
        now[0] += 1;
        final long second = ids.nextId();
        now[0] -= 1;
        final long third = ids.nextId();
        assertTrue(first < second && second < third, first + " " + second + " " + third);
    }
}
