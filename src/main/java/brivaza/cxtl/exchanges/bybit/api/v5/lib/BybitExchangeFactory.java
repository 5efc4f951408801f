/*
 * Builds BybitRestClient instances for a base URI given at construction. Each client gets the
 * metrics logger, receive window, broker id and proxy held by the inherited factory. One client
 * type serves both the Cex and the exchange-data roles, so the buildEdi variants simply delegate
 * to buildCex.
 */
package brivaza.cxtl.exchanges.bybit.api.v5.lib;

import brivaza.cxtl.common.AbstractExchangeFactory;
import brivaza.cxtl.common.EnvironmentType;
import brivaza.cxtl.exchanges.a.specification.domain.Exchange;
import brivaza.cxtl.exchanges.bybit.api.v5.domain.request.CancelRequest;
import brivaza.cxtl.exchanges.bybit.api.v5.domain.request.OrderQueryRequest;
import brivaza.cxtl.exchanges.bybit.api.v5.domain.request.OrderRequest;
import brivaza.cxtl.exchanges.bybit.api.v5.domain.response.Instrument;

import java.net.Proxy;
import java.net.URI;
import java.util.List;
import java.util.Map;

public class BybitExchangeFactory
        extends AbstractExchangeFactory<OrderRequest, CancelRequest, OrderQueryRequest, Object, Instrument, BybitRestClient, BybitExchangeFactory> {

    public static final URI PROD = URI.create("https://api.bybit.com/v5");
    public static final URI TEST_NET = URI.create("https://api-testnet.bybit.com/v5");
    public static final URI UNIT_TEST = URI.create("http://localhost:8087/bybit");

    /**
     * Environment-to-URI table handed to the base factory; each environment has exactly one URI.
     */
    private static final Map<EnvironmentType, List<URI>> ENVIRONMENTS = Map.of(
            EnvironmentType.PROD, List.of(PROD),
            EnvironmentType.TEST_NET, List.of(TEST_NET),
            EnvironmentType.UNIT_TEST, List.of(UNIT_TEST)
    );

    private final URI baseUri;

    public BybitExchangeFactory(URI baseUri) {
        super(Exchange.BYBIT, ENVIRONMENTS);
        this.baseUri = baseUri;
    }

    @Override
    public BybitRestClient buildCex() {
        return buildCex(httpProxy);
    }

    @Override
    public BybitRestClient buildCex(Proxy httpProxy) {
        // A null receive window defaults to 5000, so the adapter built here always gets a non-null
        // window string such as "5000".
        return new BybitRestClient(
                createJsonRestClient(baseUri, httpProxy),
                metricsLogger,
                Long.toString(receiveWindow == null ? 5000 : receiveWindow),
                brokerId
        );
    }

    /**
     * Returns this so inherited fluent setters can return the concrete factory type.
     */
    @Override
    protected BybitExchangeFactory me() {
        return this;
    }

    @Override
    public BybitRestClient buildEdi() {
        return buildCex();
    }

    @Override
    public BybitRestClient buildEdi(Proxy httpProxy) {
        return buildCex(httpProxy);
    }
}
