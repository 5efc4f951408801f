/*
 * Base for websocket stream factories whose fluent setters record ping, pong, stale-feed and proxy
 * settings. The newPublicWebsocket and newPrivateWebsocket helpers wrap a Tyrus connection in a
 * PojoWebsocketConnection whose session factory calls createSession. createSession reads those
 * fields each time it builds a ManagedWsSession, so keep-alive settings come from the factory's
 * state when each session is created. The proxy, by contrast, is fixed when the websocket object
 * is built. Private sessions pass through the overridable createPrivateSession hook and may be
 * wrapped by an adapter function.
 */
package brivaza.cxtl.common;

import brivaza.cxtl.common.codec.Codec;
import brivaza.cxtl.common.stream.core.HeaderCreator;
import brivaza.cxtl.common.stream.core.TyrusWebsocketConnection;
import brivaza.cxtl.common.stream.core.WebsocketConnection;
import brivaza.cxtl.common.stream.managed.InboundMessage;
import brivaza.cxtl.common.stream.managed.ManagedWsSession;
import brivaza.cxtl.common.stream.managed.OutboundMessage;
import brivaza.cxtl.common.stream.pojo.PojoWebsocketConnection;
import brivaza.cxtl.exchanges.a.specification.domain.Exchange;
import brivaza.cxtl.exchanges.a.specification.lib.StreamFactory;

import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URI;
import java.util.function.Function;
import java.util.function.Supplier;

import lombok.NonNull;

public abstract class AbstractStreamFactory<O extends OutboundMessage, I extends InboundMessage, CONCRETE extends AbstractStreamFactory<O, I, ?>> 
    implements StreamFactory<O, I> {
		protected final Exchange exchange;
		protected final Codec<Object> codec;
		protected final Class<I> type;

	    /**
	     * When set, this takes precedence over ping in createSession. ping(long, Runnable) does
	     * not clear it, so once a generator is set the Runnable form has no effect.
	     */
	    protected Supplier<O> pingGenerator;
	    protected Runnable ping;
	    protected Supplier<O> pong;
	    protected long pingWindow;

	    /**
	     * -1 means no stale-feed check; only a value above zero enables one.
	     */
	    protected long staleWindow = -1;
	    protected boolean startStaleFeedImmediately = false;

	    protected boolean expectPingResponse;

	    protected Proxy httpProxy = null;

	    public AbstractStreamFactory(Exchange exchange, Codec<Object> codec, Class<I> type) {
	        this.exchange = exchange;
	        this.codec = codec;
	        this.type = type;
	    }

	    @Override
	    public StreamFactory<O, I> ping(long pingWindow, @NonNull Runnable ping, boolean expectPingResponse) {
	        this.pingWindow = pingWindow;
	        this.ping = ping;
	        this.expectPingResponse = expectPingResponse;
	        return me();
	    }

		@Override
	    public CONCRETE ping(long pingWindow, @NonNull Supplier<O> pingGenerator) {
	        this.pingWindow = pingWindow;
	        this.pingGenerator = pingGenerator;
	        // A generated ping message always implies that a reply is expected.
	        this.expectPingResponse = true;
	        return me();
	    }

		@Override
	    public CONCRETE pong(Supplier<O> pong) {
	        this.pong = pong;
	        return me();
	    }

	    @Override
	    public CONCRETE staleWindow(long staleWindow) {
	        return staleWindow(staleWindow, false);
	    }

		@Override
	    public CONCRETE staleWindow(long staleWindow, boolean startStaleFeedImmediately) {
	        this.startStaleFeedImmediately = startStaleFeedImmediately;
	        this.staleWindow = staleWindow;
	        return me();
	    }

		@Override
	    public CONCRETE httpProxy(Proxy httpProxy) {
	        this.httpProxy = httpProxy;
	        return me();
	    }

	    @Override
	    public CONCRETE httpProxy(URI httpProxy) {
	        return httpProxy(new Proxy(
            Proxy.Type.HTTP, 
            new InetSocketAddress(
                httpProxy.getHost(), 
                httpProxy.getPort())));
	    }

	    /**
	     * Public sessions never get an adapter and use the httpProxy field as it stands at this
	     * call.
	     */
	    protected WebsocketConnection<O, I> newPublicWebsocket(URI uri, HeaderCreator headerCreator) {
	        return new PojoWebsocketConnection<>(
	            new TyrusWebsocketConnection(uri, headerCreator, this.httpProxy),
	            id -> createSession(id, null));
	    }

	    protected WebsocketConnection<O, I> newPrivateWebsocket(URI uri, HeaderCreator headerCreator) {
	        // Passes a null adapter, so createSession returns the session unwrapped.
	        return newPrivateWebsocket(uri, headerCreator, null);
	    }

	    /**
	     * Lets one private connection use a proxy other than the factory's own field.
	     */
	    protected WebsocketConnection<O, I> newPrivateWebsocketWithProxy(URI uri, Proxy httpProxy, HeaderCreator headerCreator,
	      Function<ManagedWsSession<O, I>, ManagedWsSession<O, I>> adapter) {
	       return newPrivateWebsocket(uri, headerCreator, httpProxy, adapter);
	    }

	    protected WebsocketConnection<O, I> newPrivateWebsocket(
	        URI uri, 
	        HeaderCreator headerCreator,
	        Function<ManagedWsSession<O, I>, ManagedWsSession<O, I>> adapter) {
	        return newPrivateWebsocket(uri, headerCreator, this.httpProxy, adapter);
	    }

	    protected WebsocketConnection<O, I> newPrivateWebsocket(
	            URI uri,
	            HeaderCreator headerCreator,
	            Proxy httpProxy,
	            Function<ManagedWsSession<O, I>, ManagedWsSession<O, I>> adapter) {
	        return new PojoWebsocketConnection<>(
	                new TyrusWebsocketConnection(uri, headerCreator, httpProxy),
	                id -> createPrivateSession(id, adapter));
	    }

	    protected ManagedWsSession<O, I> createSession(String id, Function<ManagedWsSession<O, I>, ManagedWsSession<O, I>> adapter) {
	        ManagedWsSession<O, I> session = new ManagedWsSession<>(id, this.codec, this.type);

	        // Example: after both ping(5000, generator) and ping(5000, runnable, false), this
	        // branch runs and the Runnable is never used.
	        if(this.pingGenerator != null) {
	            session.enablePing(this.pingWindow, this.pingGenerator);
	        } else if (this.ping != null) {
	            session.enablePing(this.pingWindow, this.ping, this.expectPingResponse);
	        }

	        // With the default -1, or with 0, the check is skipped.
	        if(this.staleWindow > 0) {
	            session.enableStaleFeedCheck(this.staleWindow, this.startStaleFeedImmediately);
	        }
	        // Called whether or not pong() was ever invoked, so a null supplier is passed through
	        // when it was not.
	        session.enablePong(this.pong);

	        // The adapter's result, possibly a different wrapping object, is what the session
	        // factory hands back.
	        return adapter == null ? session : adapter.apply(session);
	    }

	    /**
	     * Hook for subclasses to alter private-session setup; by default it behaves the same as
	     * createSession.
	     */
	    protected ManagedWsSession<O, I> createPrivateSession(String id, 
		    	Function<ManagedWsSession<O, I>, ManagedWsSession<O, I>> adapter) {
	        return createSession(id, adapter);
	    }

		protected abstract CONCRETE me();

	    @Override
	    public Exchange getExchange() {
	        return this.exchange;
	    }

	    public Codec<Object> getCodec() {
	        return codec;
	    }

	    public Class<I> getType() {
	        return type;
	    }

	    public Supplier<O> getPingGenerator() {
	        return pingGenerator;
	    }

	    public Runnable getPing() {
	        return ping;
	    }

	    public Supplier<O> getPong() {
	        return pong;
	    }

	    public long getPingWindow() {
	        return pingWindow;
	    }

	    public long getStaleWindow() {
	        return staleWindow;
	    }

	    public boolean isStartStaleFeedImmediately() {
	        return startStaleFeedImmediately;
	    }

	    public boolean isExpectPingResponse() {
	        return expectPingResponse;
	    }
	    public Proxy getHttpProxy() {
	        return httpProxy;
	    }
}
