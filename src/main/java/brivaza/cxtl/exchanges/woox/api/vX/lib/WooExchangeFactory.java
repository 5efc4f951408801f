/*
 * Builds WOO REST clients for one base URI, either production or staging. The constructor passes
 * the URI, the exchange tag and the environment table to the shared base factory. Each build call
 * wraps a JSON REST client for that URI, optionally sent through an HTTP proxy, together with the
 * inherited metrics logger.
 */
package brivaza.cxtl.exchanges.woox.api.vX.lib;

import brivaza.cxtl.common.AbstractExchangeFactory;
import brivaza.cxtl.common.EnvironmentType;
import brivaza.cxtl.exchanges.a.specification.domain.Exchange;
import brivaza.cxtl.exchanges.woox.api.vX.domain.request.CancelOrderRequest;
import brivaza.cxtl.exchanges.woox.api.vX.domain.request.OrderQuery;
import brivaza.cxtl.exchanges.woox.api.vX.domain.request.OrderRequest;

import java.net.Proxy;
import java.net.URI;
import java.util.List;
import java.util.Map;

public class WooExchangeFactory extends AbstractExchangeFactory<
        OrderRequest,
        CancelOrderRequest,
        OrderQuery,
        WooXRestClient,
        WooExchangeFactory> {

    public static final URI PROD = URI.create("https://api.woo.org");
    public static final URI TEST_NET = URI.create("https://api.staging.woo.org");
    /**
     * Each environment type maps to a one-element list of hosts, and Map.of makes the table
     * unmodifiable.
     */
    private static final Map<EnvironmentType, List<URI>> ENVIRONMENTS = Map.of(
            EnvironmentType.PROD, List.of(PROD),
            EnvironmentType.TEST_NET, List.of(TEST_NET)
    );

    public WooExchangeFactory(URI baseUri) {
        super(baseUri, Exchange.WOO, ENVIRONMENTS);
    }

    @Override
    public WooXRestClient buildCex() {
        return new WooXRestClient(createJsonRestClient(baseUri), metricsLogger);
    }

    @Override
    public WooXRestClient buildCex(Proxy httpProxy) {
        return new WooXRestClient(createJsonRestClient(baseUri, httpProxy), metricsLogger);
    }

    /**
     * Returns the concrete factory type, so inherited fluent setters can chain without casts.
     */
    @Override
    protected WooExchangeFactory me() {
        return this;
    }
}
