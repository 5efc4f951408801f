/*
 * Puts a codec layer over a text websocket: the session factory makes the session that turns
 * objects into JSON text and text back into objects for the caller's listener.
 */
package brivaza.cxtl.common.stream.pojo;

import brivaza.cxtl.common.stream.core.WebsocketConnection;
import brivaza.cxtl.common.stream.core.WebsocketListener;
import brivaza.cxtl.common.stream.core.WsSession;

import java.util.function.Function;

public class PojoWebsocketConnection<SEND, RECEIVE> implements WebsocketConnection<SEND, RECEIVE> {
    private final WebsocketConnection<String, String> connection;
    private final Function<String, ? extends PojoWsSession<SEND, RECEIVE>> sessionFactory;

    public PojoWebsocketConnection(final WebsocketConnection<String, String> connection,
            final Function<String, ? extends PojoWsSession<SEND, RECEIVE>> sessionFactory) {
        this.connection = connection;
        this.sessionFactory = sessionFactory;
    }

    @Override
    public WsSession<SEND> connect(final WebsocketListener<RECEIVE> listener) {
        final PojoWsSession<SEND, RECEIVE> session = sessionFactory.apply(listener.id());
        session.underlyingListener = listener;
        connection.connect(session);
        return session;
    }
}
