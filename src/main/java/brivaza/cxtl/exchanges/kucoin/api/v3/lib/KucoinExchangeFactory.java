/*
 * Builds a KucoinCex from one spot and one perp REST client, each pointed at its own base URI and
 * sharing the factory's environment and metrics logger. The prod and test-net URI pairs go to the
 * base factory, but the URIs actually used come from the constructor. The same KucoinCex type
 * serves as both the trading and the data interface.
 */
package brivaza.cxtl.exchanges.kucoin.api.v3.lib;

import brivaza.cxtl.common.AbstractExchangeFactory;
import brivaza.cxtl.common.EnvironmentType;
import brivaza.cxtl.exchanges.a.specification.domain.Exchange;
import brivaza.cxtl.exchanges.kucoin.api.v3.domain.request.CancelRequest;
import brivaza.cxtl.exchanges.kucoin.api.v3.domain.request.CandleRequest;
import brivaza.cxtl.exchanges.kucoin.api.v3.domain.request.OrderQueryRequest;
import brivaza.cxtl.exchanges.kucoin.api.v3.domain.request.OrderRequest;
import brivaza.cxtl.exchanges.kucoin.api.v3.domain.response.KucoinTicker;

import java.net.Proxy;
import java.net.URI;
import java.util.List;
import java.util.Map;

public class KucoinExchangeFactory
        extends AbstractExchangeFactory<OrderRequest, CancelRequest, OrderQueryRequest, CandleRequest, KucoinTicker, KucoinCex, KucoinExchangeFactory> {

    public static final URI SPOT_PROD = URI.create("https://api.kucoin.com");
    public static final URI PERP_PROD = URI.create("https://api-futures.kucoin.com");
    public static final URI SPOT_TEST_NET = URI.create("https://api.kucoin.com");
    public static final URI PERP_TEST_NET = URI.create("https://api-futures.kucoin.com");
    public static final URI SPOT_UNIT_TEST = URI.create("http://localhost:8087/kucoin/spot");
    public static final URI PERP_UNIT_TEST = URI.create("http://localhost:8087/kucoin/futures");


    /**
     * Each environment lists the spot URI first and the perp URI second. The test-net entries
     * equal the prod ones.
     */
    private static final Map<EnvironmentType, List<URI>> ENVIRONMENTS = Map.of(
            EnvironmentType.PROD, List.of(SPOT_PROD, PERP_PROD),
            EnvironmentType.TEST_NET, List.of(SPOT_TEST_NET, PERP_TEST_NET),
            EnvironmentType.UNIT_TEST, List.of(SPOT_UNIT_TEST, PERP_UNIT_TEST)
    );

    private final URI spotUri;
    private final URI perpUri;
    private final EnvironmentType env;



    /**
     * spotUri and perpUri are stored as given and need not match the ENVIRONMENTS entry for env.
     */
    public KucoinExchangeFactory(EnvironmentType env, URI spotUri, URI perpUri) {
        super(Exchange.KUCOIN, ENVIRONMENTS);
        this.spotUri = spotUri;
        this.perpUri = perpUri;
        this.env = env;

    }

    @Override
    public KucoinCex buildCex() {
        // httpProxy here is the field inherited from the base factory, not a parameter, so the
        // configured proxy is used.
        KucoinPerpRestClient futuresRestClient = new KucoinPerpRestClient(createJsonRestClient(perpUri, httpProxy), env, perpUri, metricsLogger);
        KucoinSpotRestClient spotRestClient = new KucoinSpotRestClient(createJsonRestClient(spotUri, httpProxy), env, spotUri, metricsLogger);
        return new KucoinCex(spotRestClient, futuresRestClient);
    }

    @Override
    public KucoinCex buildCex(Proxy httpProxy) {
        // builds the clients with the given proxy instead of the configured one
        KucoinPerpRestClient futuresRestClient = new KucoinPerpRestClient(createJsonRestClient(perpUri, httpProxy), env, perpUri, metricsLogger);
        KucoinSpotRestClient spotRestClient = new KucoinSpotRestClient(createJsonRestClient(spotUri, httpProxy), env, spotUri, metricsLogger);
        return new KucoinCex(spotRestClient, futuresRestClient);
    }

    @Override
    protected KucoinExchangeFactory me() {
        return this;
    }

    @Override
    public KucoinCex buildEdi() {
        // Each call returns a new KucoinCex with fresh clients, because KucoinCex fills both
        // roles.
        return buildCex();
    }

    @Override
    public KucoinCex buildEdi(Proxy httpProxy) {
        return buildCex(httpProxy);
    }
}
