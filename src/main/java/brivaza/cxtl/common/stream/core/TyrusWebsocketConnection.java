/*
 * Text websockets through the Tyrus client. Each connect runs a fresh handshake with the headers
 * of the HeaderCreator and, when given, an HTTP proxy. The listener is attached to the session
 * inside the open callback, just before it is told of the open, so anything it sends from there
 * finds the session set.
 */
package brivaza.cxtl.common.stream.core;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URI;
import java.util.List;
import java.util.Map;

import javax.websocket.ClientEndpointConfig;
import javax.websocket.CloseReason;
import javax.websocket.EndpointConfig;
import javax.websocket.Endpoint;
import javax.websocket.MessageHandler;
import javax.websocket.Session;

import lombok.extern.slf4j.Slf4j;

import org.glassfish.tyrus.client.ClientManager;
import org.glassfish.tyrus.client.ClientProperties;

/**
 * Opens text websockets with the Tyrus client, using one TyrusWsSession per listener. connect
 * builds the session and runs the handshake at once, so the session comes back already open. The
 * session is itself the Tyrus endpoint, so the open, message, error and close callbacks land on it
 * and are passed on to the listener. A session can be closed and connected again, and each connect
 * builds a new client and config, so the headers are created afresh.
 */
@Slf4j
public class TyrusWebsocketConnection implements WebsocketConnection<String, String> {
    private final URI uri;
    private final HeaderCreator headerCreator;
    /**
     * Only a proxy of type HTTP is used; any other proxy, or null, means a direct connection.
     */
    private final Proxy proxy;

    public TyrusWebsocketConnection(final URI uri, final HeaderCreator headerCreator, final Proxy proxy) {
        this.uri = uri;
        this.headerCreator = headerCreator;
        this.proxy = proxy;
    }

    @Override
    public WsSession<String> connect(final WebsocketListener<String> listener) {
        final TyrusWsSession session = new TyrusWsSession(listener);
        // connectToServer blocks until the handshake ends, so connect either returns an open
        // session or throws IllegalStateException.
        session.connect();
        return session;
    }

    private class TyrusWsSession extends Endpoint implements WsSession<String> {
        private final WebsocketListener<String> listener;
        /**
         * onOpen writes this on a Tyrus thread while send and close read it elsewhere, hence
         * volatile. It stays null until the first open.
         */
        private volatile Session session;
        /**
         * Marks a close that this side asked for, so onClose stays silent; any other close reaches
         * the listener as an error.
         */
        private volatile boolean closing;

        TyrusWsSession(final WebsocketListener<String> listener) {
            this.listener = listener;
        }

        @Override
        public void connect() {
            // Cleared on every connect, so that a close by the peer after a reconnect is reported
            // again.
            closing = false;
            final ClientEndpointConfig config = ClientEndpointConfig.Builder.create()
                    .configurator(new ClientEndpointConfig.Configurator() {
                        @Override
                        public void beforeRequest(final Map<String, List<String>> headers) {
                            // The null check lets a connection be built with no extra headers.
                            if (headerCreator != null) {
                                headerCreator.createHeaders(headers);
                            }
                        }
                    })
                    .build();
            final ClientManager client = ClientManager.createClient();
            if (proxy != null && proxy.type() == Proxy.Type.HTTP) {
                final InetSocketAddress address = (InetSocketAddress) proxy.address();
                client.getProperties().put(ClientProperties.PROXY_URI,
                        "http://" + address.getHostString() + ":" + address.getPort());
            }
            try {
                client.connectToServer(this, config, uri);
            } catch (final Exception e) {
                throw new IllegalStateException("Could not connect to " + uri, e);
            }
        }

        @Override
        public void onOpen(final Session session, final EndpointConfig config) {
            this.session = session;
            // A Whole handler delivers each text message complete, never in fragments.
            session.addMessageHandler(new MessageHandler.Whole<String>() {
                @Override
                public void onMessage(final String message) {
                    listener.processMessage(message);
                }
            });
            listener.attach(this);
            listener.processOpened();
        }

        @Override
        public void onError(final Session session, final Throwable t) {
            listener.processError(t);
        }

        @Override
        public void onClose(final Session session, final CloseReason reason) {
            if (!closing) {
                listener.processError(new IOException("closed by peer: " + reason));
            }
        }

        /**
         * Synchronized so that two senders never write to the basic remote at once. Call this only
         * after onOpen has set the session. An IOException is rethrown as UncheckedIOException.
         */
        @Override
        public synchronized void send(final String message) {
            try {
                session.getBasicRemote().sendText(message);
            } catch (final IOException e) {
                throw new UncheckedIOException(e);
            }
        }

        @Override
        public boolean isOpen() {
            return session != null && session.isOpen();
        }

        @Override
        public void close() {
            // Set before closing, so the onClose that follows is not reported as a close by the
            // peer.
            closing = true;
            // Read once into a local, so the check and the close act on the same session even if a
            // reconnect replaces it.
            final Session current = session;
            if (current != null && current.isOpen()) {
                try {
                    current.close();
                } catch (final IOException e) {
                    log.warn("Error closing the session to {}", uri, e);
                }
            }
        }
    }
}
