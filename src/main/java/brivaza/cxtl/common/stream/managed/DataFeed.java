/*
 * Runs one subscription over a websocket. It connects with itself as the listener, sends a single
 * request, and passes the payload of every DATA container, converted to the requested type, to the
 * handler. On a stream error it closes, waits a second, reconnects and resends the request, again
 * until that succeeds, and then runs the restart callback.
 */
package brivaza.cxtl.common.stream.managed;

import brivaza.cxtl.common.stream.core.WebsocketConnection;
import brivaza.cxtl.common.stream.core.WebsocketListener;
import brivaza.cxtl.common.stream.core.WsSession;

import java.util.function.Consumer;

import lombok.SneakyThrows;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DataFeed<OUT extends OutboundMessage, CONTAINER extends InboundContainer, IN extends InboundMessage>
        implements WebsocketListener<CONTAINER> {
    private static final Logger LOGGER = LoggerFactory.getLogger(DataFeed.class);
    private final WebsocketConnection<OUT, CONTAINER> websocket;
    private WsSession<OUT> feed;
    private final String id;
    private final OUT request;
    private final Class<IN> type;
    private final Consumer<IN> handler;
    private final Runnable onRestart;

    public DataFeed(WebsocketConnection<OUT, CONTAINER> websocket, String id, OUT request, Class<IN> type,
            Consumer<IN> handler, Runnable onRestart) {
        this.websocket = websocket;
        this.id = id;
        this.request = request;
        this.type = type;
        this.handler = handler;
        this.onRestart = onRestart;
    }

    public boolean startFeed() {
        try {
            // Failures while connecting or sending are logged, not rethrown; the result tells
            // whether the feed started.
            feed = websocket.connect(this);
            feed.send(request);
            return true;
        } catch (Exception e) {
            LOGGER.error(id + " Error starting the feed: " + e.getMessage(), e);
            return false;
        }
    }

    public void closeFeed() {
        feed.close();
    }

    @Override
    public String id() {
        return id;
    }

    @Override
    public void processMessage(InboundContainer message) {
        // Containers of any other kind, such as acknowledgements, are dropped here.
        if (message.getMessageType() == InboundMessage.MessageType.DATA) {
            handler.accept(message.getData(type));
        }
    }

    @SneakyThrows
    @Override
    public void processError(Throwable t) {
        LOGGER.error(id + " Error from the feed, will restart and recover.", t);
        // The pause blocks the thread that delivered the error. A failed restart is tried again
        // after another pause, and onRestart runs only after the new request has been sent.
        do {
            closeFeed();
            Thread.sleep(1000);
        } while (!startFeed());
        onRestart.run();
    }
}
