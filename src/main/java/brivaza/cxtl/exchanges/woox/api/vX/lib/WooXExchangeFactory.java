/*
 * Builds WooX REST clients for a base URI that is fixed when the factory is created. It registers
 * the production and staging REST endpoints with the shared factory base under the WOO exchange.
 * Every build method, with or without an HTTP proxy, returns a WooXRestClient that wraps a JSON
 * REST client and the inherited metrics logger, so the EDI builders simply delegate to the CEX
 * ones.
 */
package brivaza.cxtl.exchanges.woox.api.vX.lib;

import brivaza.cxtl.common.AbstractExchangeFactory;
import brivaza.cxtl.common.EnvironmentType;
import brivaza.cxtl.exchanges.a.specification.domain.Exchange;
import brivaza.cxtl.exchanges.woox.api.vX.domain.data.WooTicker;
import brivaza.cxtl.exchanges.woox.api.vX.domain.request.CancelOrderRequest;
import brivaza.cxtl.exchanges.woox.api.vX.domain.request.OrderQuery;
import brivaza.cxtl.exchanges.woox.api.vX.domain.request.OrderRequest;

import java.net.Proxy;
import java.net.URI;
import java.util.List;
import java.util.Map;

public class WooXExchangeFactory extends
        AbstractExchangeFactory<OrderRequest, CancelOrderRequest, OrderQuery, Object, WooTicker, WooXRestClient, WooXExchangeFactory>  {
    public static final URI PROD = URI.create("https://api.woo.org");
    public static final URI TEST_NET = URI.create("https://api.staging.woo.org");
    public static final URI UNIT_TEST = URI.create("http://localhost:8087/woox");
    /**
     * Environment table handed to the base class, one URI per environment; the builders below
     * connect to the constructor's baseUri, not to an entry from this table.
     */
    private static final Map<EnvironmentType, List<URI>> ENVIRONMENTS = Map.of(
            EnvironmentType.PROD, List.of(PROD),
            EnvironmentType.TEST_NET, List.of(TEST_NET),
            EnvironmentType.UNIT_TEST, List.of(UNIT_TEST)
    );

    private final URI baseUri;

    public WooXExchangeFactory(URI baseUri) {
        super(Exchange.WOO, ENVIRONMENTS);
        this.baseUri = baseUri;
    }

    @Override public WooXRestClient buildCex() {
        return new WooXRestClient(createJsonRestClient(baseUri), metricsLogger);
    }
    @Override public WooXRestClient buildCex(Proxy httpProxy) {
        return new WooXRestClient(createJsonRestClient(baseUri, httpProxy), metricsLogger);
    }
    @Override protected WooXExchangeFactory me() {
        return this;
    }
    @Override public WooXRestClient buildEdi() {
        return buildCex();
    }
    @Override public WooXRestClient buildEdi(Proxy httpProxy) {
        return buildCex(httpProxy);
    }
}
