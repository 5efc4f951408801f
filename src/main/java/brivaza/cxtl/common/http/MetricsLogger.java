/*
 * Receives the outcome and latency of each REST call.
 */
package brivaza.cxtl.common.http;

public interface MetricsLogger {
    void finishedSuccess(Event<?> event);

    void finishedError(Event<?> event);
}
