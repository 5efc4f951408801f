/*
 * Receives what a websocket delivers: messages, the open, and errors or closes by the peer.
 */
package brivaza.cxtl.common.stream.core;

public interface WebsocketListener<RECEIVE> {
    String id();

    void processMessage(RECEIVE message);

    default void attach(WsSession<String> session) {
    }

    default void processOpened() {
    }

    default void processError(Throwable t) {
    }
}
