/*
 * Base for exchange factories that holds the exchange, its host URIs per environment and shared
 * client settings. Its fluent setters each return the concrete subclass through me(). Subclasses
 * build REST clients with createJsonRestClient, which only accepts a URI listed in the hosts map
 * and passes in the codec and proxy current at that moment. Settings must therefore be applied
 * before clients are created. The codec defaults to Jackson and the metrics logger to a log-file
 * logger; proxy, receive window and broker id stay null until set.
 */
package brivaza.cxtl.common;

import brivaza.cxtl.common.codec.Codec;
import brivaza.cxtl.common.codec.JacksonCodec;
import brivaza.cxtl.common.http.JsonRestClient;
import brivaza.cxtl.common.http.LogFileMetricsLogger;
import brivaza.cxtl.common.http.MetricsLogger;
import brivaza.cxtl.exchanges.a.specification.domain.Exchange;
import brivaza.cxtl.exchanges.a.specification.domain.Ticker;
import brivaza.cxtl.exchanges.a.specification.lib.Cex;
import brivaza.cxtl.exchanges.a.specification.lib.EdiFactory;
import brivaza.cxtl.exchanges.a.specification.lib.ExchangeDataInterface;
import brivaza.cxtl.exchanges.a.specification.lib.ExchangeFactory;

import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URI;
import java.util.List;
import java.util.Map;

import lombok.NonNull;

public abstract class AbstractExchangeFactory<ORDER_REQ, CANCEL_REQ, ORDER_QUERY, CANDLE_REQ, TICKER extends Ticker, 
    CEX extends Cex<ORDER_REQ, CANCEL_REQ, ORDER_QUERY> & ExchangeDataInterface<TICKER, CANDLE_REQ>,
    CONCRETE extends ExchangeFactory<ORDER_REQ, CANCEL_REQ, ORDER_QUERY, CEX> & EdiFactory<TICKER, CANDLE_REQ, CEX, CONCRETE>>
implements 
    ExchangeFactory<ORDER_REQ, CANCEL_REQ, ORDER_QUERY, CEX>,
    EdiFactory<TICKER, CANDLE_REQ, CEX, CONCRETE> {

    private final Exchange exchange;
    /**
     * Host URIs keyed by environment; a URI from any environment passes validation in
     * createJsonRestClient, not just the one in use.
     */
    private final Map<EnvironmentType, List<URI>> hosts;

    protected MetricsLogger metricsLogger = new LogFileMetricsLogger();
    protected Proxy httpProxy;
    /**
     * Boxed so that null can mean the window was never configured; the setter's primitive long is
     * autoboxed into it.
     */
    protected Long receiveWindow;
    protected String brokerId;
    protected Codec<Object> codec = new JacksonCodec();


    public AbstractExchangeFactory(Exchange exchange, Map<EnvironmentType, List<URI>> hosts) {
        this.exchange = exchange;
        this.hosts = hosts;
    }

    @NonNull
    protected JsonRestClient createJsonRestClient(URI uri) {
        return createJsonRestClient(uri, this.httpProxy);
    }

    @NonNull
    protected JsonRestClient createJsonRestClient(URI uri, Proxy httpProxy) {
        // Flattens every environment's URI list and compares with URI.equals, so the match is
        // exact: a trailing slash or an explicit default port makes an otherwise identical URI
        // fail.
        final var isValidUri = this.hosts.values().stream().flatMap(List::stream).anyMatch(uri::equals);
        if(!isValidUri) {
            throw new IllegalArgumentException("Invalid URI for " + this.exchange.name() + ": " + uri);
        }
        return new JsonRestClient(uri, this.codec, httpProxy);
    }

    @Override
    public Exchange getExchange() {
        return this.exchange;
    }

	@Override
    public CONCRETE codec(Codec<Object> codec) {
        this.codec = codec;
        return me();
    }

	@Override
    public CONCRETE metricsLogger(MetricsLogger metricsLogger) {
        this.metricsLogger = metricsLogger;
        return me();
    }

	@Override
    public CONCRETE httpProxy(Proxy httpProxy) {
        this.httpProxy = httpProxy;
        return me();
    }

    @Override
    public CONCRETE httpProxy(URI httpProxy) {
        // Only host and port are used, and the scheme and path are dropped. A URI without a port
        // yields -1, which InetSocketAddress rejects with IllegalArgumentException.
        return httpProxy(new Proxy(
            Proxy.Type.HTTP, 
            new InetSocketAddress(
                httpProxy.getHost(), 
                httpProxy.getPort())));
    }

    @Override
    public CONCRETE receiveWindow(long receiveWindow) {
        this.receiveWindow = receiveWindow;
        return me();
    }

    @Override
    public CONCRETE brokerId(String brokerId) {
        this.brokerId = brokerId;
        return me();
    }

    /**
     * Must return this instance typed as CONCRETE so chained setters keep the subclass type.
     */
    protected abstract CONCRETE me();

    @Override
    public Map<EnvironmentType, List<URI>> getHosts() {
        return this.hosts;
    }

    public MetricsLogger getMetricsLogger() {
        return metricsLogger;
    }

    public Proxy getHttpProxy() {
        return httpProxy;
    }

    public Long getReceiveWindow() {
        return receiveWindow;
    }

    public String getBrokerId() {
        return brokerId;
    }

    public Codec<Object> getCodec() {
        return codec;
    }
}
