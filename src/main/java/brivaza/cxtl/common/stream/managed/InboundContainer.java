/*
 * A decoded frame: the message it carries, routed by that message's type.
 */
package brivaza.cxtl.common.stream.managed;

public interface InboundContainer extends InboundMessage {
    InboundMessage getData();

    default <T> T getData(Class<T> type) {
        return type.cast(getData());
    }
}
