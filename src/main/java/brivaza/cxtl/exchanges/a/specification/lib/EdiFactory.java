/*
 * Builds the market-data client of one exchange; the setters return the concrete factory.
 */
package brivaza.cxtl.exchanges.a.specification.lib;

import brivaza.cxtl.common.EnvironmentType;
import brivaza.cxtl.common.codec.Codec;
import brivaza.cxtl.common.http.MetricsLogger;
import brivaza.cxtl.exchanges.a.specification.domain.Exchange;
import brivaza.cxtl.exchanges.a.specification.domain.Ticker;

import java.net.Proxy;
import java.net.URI;
import java.util.List;
import java.util.Map;

/**
 * Fluent builder of an ExchangeDataInterface. The recursive CONCRETE type makes each setter return
 * the exchange's own factory, so calls chain without casts. getHosts lists the base URIs for each
 * environment.
 */
public interface EdiFactory<TICKER extends Ticker, CANDLE_REQ, EDI extends ExchangeDataInterface<TICKER, CANDLE_REQ>,
        CONCRETE extends EdiFactory<TICKER, CANDLE_REQ, EDI, CONCRETE>> {
    Exchange getExchange();

    Map<EnvironmentType, List<URI>> getHosts();

    EDI buildEdi();

    EDI buildEdi(Proxy httpProxy);

    CONCRETE codec(Codec<Object> codec);

    CONCRETE metricsLogger(MetricsLogger metricsLogger);

    CONCRETE httpProxy(Proxy httpProxy);

    /**
     * Takes the proxy as a URI instead of a java.net.Proxy.
     */
    CONCRETE httpProxy(URI httpProxy);

    CONCRETE receiveWindow(long receiveWindow);

    CONCRETE brokerId(String brokerId);
}
