/*
 * Writes the request and its round-trip time of each REST call to the log.
 */
package brivaza.cxtl.common.http;

import lombok.extern.slf4j.Slf4j;

@Slf4j
public class LogFileMetricsLogger implements MetricsLogger {

    @Override
    public void finishedSuccess(final Event<?> event) {
        log.info("OK {} in {} us", event.getRequestInfo(), latencyMicros(event));
    }

    @Override
    public void finishedError(final Event<?> event) {
        log.warn("FAILED {} in {} us", event.getRequestInfo(), latencyMicros(event));
    }

    private static long latencyMicros(final Event<?> event) {
        return (event.getResponseNanos() - event.getRequestNanos()) / 1_000;
    }
}
