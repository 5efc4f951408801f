/*
 * Opens a websocket for a listener; the session returned is already open.
 */
package brivaza.cxtl.common.stream.core;

public interface WebsocketConnection<SEND, RECEIVE> {
    WsSession<SEND> connect(WebsocketListener<RECEIVE> listener);
}
