/*
 * Produces increasing nonces for one session from a counter seeded with the current time. Each
 * call also records the wall-clock milliseconds, so the signing code can send the timestamp that
 * pairs with that nonce.
 */
package brivaza.cxtl.exchanges.bullish.api.v2.lib;

import java.time.Instant;
import java.util.concurrent.atomic.AtomicLong;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NonceGenerator {

    private static final Logger LOGGER = LoggerFactory.getLogger(NonceGenerator.class);

    private AtomicLong series;
    private String lastGenerated;
    private String lastGeneratedMs;

    public NonceGenerator() {
        this.forceNonceReset();
    }

    public void forceNonceReset() {
        this.series = null;
        getSeries(true);
    }

    // seeds the series with the current time in microseconds
    private AtomicLong getSeries(boolean force) {
        if (series == null || force) {
            Instant now = Instant.now();
            // Example: epoch second 1000 with 500000 nanos gives 1000000500000, divided by 1000 is
            // 1000000500, and the increment makes the first nonce 1000000501.
            long nextNonce = (now.getEpochSecond() * 1000000000L) + now.getNano();
            series = new AtomicLong(nextNonce / 1000L);
            series.incrementAndGet();
            LOGGER.debug("(Re)loaded nonce and chose nonce {}", series);
        }

        return series;
    }

    public String next() {
        // getAndIncrement returns the current value and then advances it, so consecutive calls
        // give 1000000501, 1000000502, and so on until the next reset.
        lastGenerated = Long.toString(getSeries(false).getAndIncrement());
        lastGeneratedMs = Long.toString(Instant.now().toEpochMilli());
        return lastGenerated;
    }

    public String getLastGenerated() {
        return lastGenerated;
    }

    public String getLastGeneratedMs() {
        return lastGeneratedMs;
    }
}
