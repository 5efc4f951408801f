/*
 * Opens managed websockets of one exchange: keep-alive, staleness and proxy settings.
 */
package brivaza.cxtl.exchanges.a.specification.lib;

import brivaza.cxtl.common.stream.managed.InboundMessage;
import brivaza.cxtl.common.stream.managed.OutboundMessage;
import brivaza.cxtl.exchanges.a.specification.domain.Exchange;

import java.net.Proxy;
import java.net.URI;
import java.util.function.Supplier;

/**
 * Fluent settings of an exchange's managed websocket; each method returns the factory so calls can
 * be chained.
 */
public interface StreamFactory<O extends OutboundMessage, I extends InboundMessage> {
    Exchange getExchange();

    /**
     * Pings by running the given action once per pingWindow; expectPingResponse tells whether a
     * reply is awaited.
     */
    StreamFactory<O, I> ping(long pingWindow, Runnable ping, boolean expectPingResponse);

    /**
     * Pings with a message that the supplier builds afresh each time.
     */
    StreamFactory<O, I> ping(long pingWindow, Supplier<O> pingGenerator);

    StreamFactory<O, I> pong(Supplier<O> pong);

    StreamFactory<O, I> staleWindow(long staleWindow);

    StreamFactory<O, I> staleWindow(long staleWindow, boolean startStaleFeedImmediately);

    StreamFactory<O, I> httpProxy(Proxy httpProxy);

    StreamFactory<O, I> httpProxy(URI httpProxy);
}
