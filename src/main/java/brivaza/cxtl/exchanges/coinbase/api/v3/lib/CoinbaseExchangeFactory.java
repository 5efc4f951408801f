/*
 * Builds CoinbaseRestClient instances on top of the shared AbstractExchangeFactory, which receives
 * the exchange identity and the environment-to-URI table. Each client gets a JsonRestClient made
 * for the constructor's baseUri and an optional proxy, plus the factory's MetricsLogger. The same
 * client class serves both the trading (Cex) and market-data (Edi) roles, so the Edi builders
 * delegate to the Cex builders.
 */
package brivaza.cxtl.exchanges.coinbase.api.v3.lib;

import brivaza.cxtl.common.AbstractExchangeFactory;
import brivaza.cxtl.common.EnvironmentType;
import brivaza.cxtl.exchanges.a.specification.domain.Exchange;
import brivaza.cxtl.exchanges.coinbase.api.v3.domain.request.CancelRequest;
import brivaza.cxtl.exchanges.coinbase.api.v3.domain.request.CandleRequest;
import brivaza.cxtl.exchanges.coinbase.api.v3.domain.request.OrderQueryRequest;
import brivaza.cxtl.exchanges.coinbase.api.v3.domain.request.OrderRequest;
import brivaza.cxtl.exchanges.coinbase.api.v3.domain.response.CoinbaseTicker;

import java.net.Proxy;
import java.net.URI;
import java.util.List;
import java.util.Map;

public class CoinbaseExchangeFactory extends AbstractExchangeFactory<OrderRequest, CancelRequest, OrderQueryRequest,
    CandleRequest,
    CoinbaseTicker,
    CoinbaseRestClient,
    CoinbaseExchangeFactory
    > {

    /**
     * PROD and TEST_NET hold the same URI.
     */
    public static final URI PROD = URI.create("https://api.coinbase.com");
    public static final URI TEST_NET = URI.create("https://api.coinbase.com");
    public static final URI UNIT_TEST = URI.create("http://localhost:8087/coinbase");

    /**
     * An immutable table handed to the superclass; the clients built here use baseUri rather than
     * a lookup in this table.
     */
    private static final Map<EnvironmentType, List<URI>> ENVIRONMENTS = Map.of(
        EnvironmentType.PROD, List.of(PROD),
        EnvironmentType.TEST_NET, List.of(TEST_NET),
        EnvironmentType.UNIT_TEST, List.of(UNIT_TEST));

    private final URI baseUri;


    /**
     * baseUri is used for the HTTP client, the Host header and the signed JWT URI of every client
     * this factory builds.
     */
    public CoinbaseExchangeFactory(URI baseUri ) {
        super(Exchange.COINBASE, ENVIRONMENTS);
        this.baseUri = baseUri;
    }

    @Override
    public CoinbaseRestClient buildCex() {
        // Uses the proxy already held by the factory, so the result depends on any proxy set
        // earlier through the superclass.
        return buildCex(httpProxy);
    }

    @Override public CoinbaseRestClient buildCex(Proxy httpProxy) {
        // baseUri is passed twice: once to build the HTTP client and once to the adapter, whose
        // host goes into headers and signatures.
        return new CoinbaseRestClient(createJsonRestClient(baseUri, httpProxy), baseUri,metricsLogger);
    }


    /**
     * Supplies the concrete factory for the self-typed generic parameter declared on the
     * superclass.
     */
    @Override protected CoinbaseExchangeFactory me() {
        return this;
    }

    @Override
    public CoinbaseRestClient buildEdi() {
        // Market data and trading share one client type, so this returns the same kind of object
        // as buildCex.
        return buildCex();
    }

    @Override public CoinbaseRestClient buildEdi(Proxy httpProxy) {
        return buildCex(httpProxy);
    }


}
