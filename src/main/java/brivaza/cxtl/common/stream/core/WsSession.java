/*
 * A websocket that can be closed and opened again with the same listener.
 */
package brivaza.cxtl.common.stream.core;

public interface WsSession<SEND> {
    void send(SEND message);

    boolean isOpen();

    void connect();

    void close();

    default void dispose() {
        close();
    }
}
