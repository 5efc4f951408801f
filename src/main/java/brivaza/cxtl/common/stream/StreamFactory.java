/*
 * Creates websocket connections by wrapping a Tyrus transport in a PojoWebsocketConnection. For
 * each session id, the PojoWebsocketConnection runs a lambda that builds a ManagedWsSession with
 * the shared codec. That lambda reads pingGenerator, pingWindow and pong from the factory when the
 * session is made, so setPing and setPong calls made after newWebsocket still reach later
 * sessions. The stale window, by contrast, is fixed when newWebsocket is called. All public
 * overloads funnel into the five-argument method, passing null for the login generator and/or
 * header creator they lack.
 */
package brivaza.cxtl.common.stream;

import brivaza.cxtl.common.Endpoint;
import brivaza.cxtl.common.codec.Codec;
import brivaza.cxtl.common.stream.core.HeaderCreator;
import brivaza.cxtl.common.stream.core.TyrusWebsocketConnection;
import brivaza.cxtl.common.stream.core.WebsocketConnection;
import brivaza.cxtl.common.stream.managed.InboundMessage;
import brivaza.cxtl.common.stream.managed.ManagedWsSession;
import brivaza.cxtl.common.stream.managed.OutboundMessage;
import brivaza.cxtl.common.stream.pojo.PojoWebsocketConnection;

import java.util.function.Supplier;

public class StreamFactory<O extends OutboundMessage> {

    private final Codec<Object> codec;

    private Supplier<O> pingGenerator;
    private Supplier<O> pong;

    private long pingWindow;

    /**
     * -1 disables the stale-feed check, since the session only enables it for values above zero.
     */
    private long staleWindow = -1;

    public StreamFactory(Codec<Object> codec) {
        this.codec = codec;
    }

    public void setPing(long pingWindow, Supplier<O> pingGenerator) {
        this.pingWindow = pingWindow;
        this.pingGenerator = pingGenerator;
    }

    public <I extends InboundMessage> WebsocketConnection<O, I> newWebsocket(
        Endpoint endpoint,
        Class<I> type
    ) {
        // These overloads copy the current staleWindow field at call time, so a later
        // setStaleWindow does not affect connections already built.
        return newWebsocket(endpoint, null, null, type, staleWindow);
    }

    public <I extends InboundMessage> WebsocketConnection<O, I> newWebsocket(
        Endpoint endpoint,
        Class<I> type,
        long staleWindow
    ) {
        return newWebsocket(endpoint, null, null, type, staleWindow);
    }

    public <I extends InboundMessage> WebsocketConnection<O, I> newWebsocket(
        Endpoint endpoint,
        Supplier<O> loginGenerator,
        Class<I> type
    ) {
        return newWebsocket(endpoint, loginGenerator, null, type, staleWindow);
    }

    public <I extends InboundMessage> WebsocketConnection<O, I> newWebsocket(
        Endpoint endpoint,
        HeaderCreator headerCreator,
        Class<I> type
    ) {
        return newWebsocket(endpoint, null, headerCreator, type, staleWindow);
    }

    public <I extends InboundMessage> WebsocketConnection<O, I> newWebsocket(
        Endpoint endpoint,
        Supplier<O> loginGenerator,
        HeaderCreator headerCreator,
        Class<I> type,
        long staleWindow
    ) {
        return new PojoWebsocketConnection<>(
            new TyrusWebsocketConnection(endpoint, headerCreator),
            id -> {
                ManagedWsSession<O, I> session = new ManagedWsSession<>(id, codec, type);

                // Ping is enabled only after setPing has supplied a generator. Until then
                // pingWindow remains 0 and is unused.
                if (pingGenerator != null) {
                    session.enablePing(pingWindow, pingGenerator);
                }

                if (staleWindow > 0)
                    session.enableStaleFeedCheck(staleWindow);

                if (loginGenerator != null) {
                    session.enableLogin(loginGenerator);
                }

                // Unlike ping and login, pong is passed on unconditionally, including when setPong
                // was never called.
                session.enablePong(pong);

                return session;
            }
        );
    }

    public void setPong(Supplier<O> pong) {
        this.pong = pong;
    }

    public long getPingWindow() {
        return this.pingWindow;
    }

    public long getStaleWindow() {
        return this.staleWindow;
    }

    public void setStaleWindow(long staleWindow) {
        this.staleWindow = staleWindow;
    }
}
