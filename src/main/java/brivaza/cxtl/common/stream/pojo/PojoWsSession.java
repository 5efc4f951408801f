/*
 * A session of objects over a session of text: sends each object as JSON and hands each frame,
 * read as the inbound type, to the listener. Subclasses may keep what is sent and filter what is
 * received. A frame that can't be read, or that the listener fails on, is logged and dropped.
 */
package brivaza.cxtl.common.stream.pojo;

import brivaza.cxtl.common.codec.Codec;
import brivaza.cxtl.common.stream.core.WebsocketListener;
import brivaza.cxtl.common.stream.core.WsSession;

import lombok.extern.slf4j.Slf4j;

@Slf4j
public class PojoWsSession<SEND, RECEIVE> implements WsSession<SEND>, WebsocketListener<String> {
    protected final Codec<Object> codec;
    protected final Class<RECEIVE> inboundType;
    protected WsSession<String> underlyingSession;
    protected WebsocketListener<RECEIVE> underlyingListener;

    public PojoWsSession(final Codec<Object> codec, final Class<RECEIVE> inboundType) {
        this.codec = codec;
        this.inboundType = inboundType;
    }

    @Override
    public void send(final SEND message) {
        processToSend(message);
        sendDirectly(message);
    }

    protected void sendDirectly(final SEND message) {
        underlyingSession.send(codec.toJson(message));
    }

    protected void processToSend(final SEND message) {
    }

    protected boolean processReceived(final RECEIVE received) {
        return true;
    }

    @Override
    public String id() {
        return underlyingListener.id();
    }

    @Override
    public void processMessage(final String message) {
        try {
            final RECEIVE received = codec.fromJson(message, inboundType);
            if (processReceived(received)) {
                underlyingListener.processMessage(received);
            }
        } catch (final Exception e) {
            log.error("Dropped a message that could not be processed: {}", message, e);
        }
    }

    @Override
    public void attach(final WsSession<String> session) {
        this.underlyingSession = session;
    }

    @Override
    public void processOpened() {
        underlyingListener.processOpened();
    }

    @Override
    public void processError(final Throwable t) {
        underlyingListener.processError(t);
    }

    @Override
    public boolean isOpen() {
        return underlyingSession != null && underlyingSession.isOpen();
    }

    @Override
    public void connect() {
        underlyingSession.connect();
    }

    @Override
    public void close() {
        if (underlyingSession != null) {
            underlyingSession.close();
        }
    }
}
