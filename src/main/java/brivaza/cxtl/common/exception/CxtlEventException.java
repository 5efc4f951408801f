/*
 * Signals that a response could not be processed and carries its Event, so callers still see the
 * raw JSON and the timings. The message is the event's request description.
 */
package brivaza.cxtl.common.exception;

import brivaza.cxtl.common.http.Event;

public class CxtlEventException extends RuntimeException {

    private final Event<?> event;

    public CxtlEventException(final Throwable cause, final Event<?> event) {
        super(event.getRequestInfo(), cause);
        this.event = event;
    }
    
    public Event<?> getEvent() {
        return this.event;
    }
}
