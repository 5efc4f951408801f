/*
 * Builds MEXCCex clients for the base URI given to the constructor, directly or through an HTTP
 * proxy. The exchange-data builders return the same MEXCCex, because that class implements both
 * the trading and the market-data interfaces. Each build creates a fresh JsonRestClient and shares
 * the factory's metrics logger.
 */
package brivaza.cxtl.exchanges.mexc.spot.v3;

import brivaza.cxtl.common.AbstractExchangeFactory;
import brivaza.cxtl.common.EnvironmentType;
import brivaza.cxtl.exchanges.a.specification.domain.Exchange;
import brivaza.cxtl.exchanges.mexc.spot.v3.domain.CancelRequest;
import brivaza.cxtl.exchanges.mexc.spot.v3.domain.KlineRequest;
import brivaza.cxtl.exchanges.mexc.spot.v3.domain.NewOrderRequest;
import brivaza.cxtl.exchanges.mexc.spot.v3.domain.OrderQueryRequest;
import brivaza.cxtl.exchanges.mexc.spot.v3.domain.SpotSymbol;

import java.net.Proxy;
import java.net.URI;
import java.util.List;
import java.util.Map;

public class MEXCExchangeFactory
        extends AbstractExchangeFactory<NewOrderRequest, CancelRequest, OrderQueryRequest, KlineRequest, SpotSymbol, MEXCCex, MEXCExchangeFactory> {
    public static final URI PROD = URI.create("https://api.mexc.com/api/v3");
    public static final URI UNIT_TEST = URI.create("http://localhost:8087/mexc");
    /**
     * The production environment points at PROD; UNIT_TEST is the local stand-in.
     */
    public static Map<EnvironmentType, List<URI>> ENVIRONMENTS = Map.of(EnvironmentType.PROD, List.of(PROD),
            EnvironmentType.UNIT_TEST, List.of(UNIT_TEST));
    private final URI baseURI;

    /**
     * The base URI is stored separately from ENVIRONMENTS and is the one every built client uses.
     */
    public MEXCExchangeFactory(URI baseURI) {
        super(Exchange.MEXC, ENVIRONMENTS);
        this.baseURI = baseURI;
    }

    @Override
    protected MEXCExchangeFactory me() {
        return this;
    }

    /**
     * Delegates to buildCex, so both builders return identical configurations.
     */
    @Override
    public MEXCCex buildEdi() {
        return this.buildCex();
    }

    @Override
    public MEXCCex buildEdi(Proxy httpProxy) {
        return this.buildCex(httpProxy);
    }

    @Override
    public MEXCCex buildCex() {
        return new MEXCCex(
                this.createJsonRestClient(this.baseURI), this.metricsLogger
        );
    }

    @Override
    public MEXCCex buildCex(Proxy httpProxy) {
        return new MEXCCex(
                this.createJsonRestClient(this.baseURI, httpProxy), this.metricsLogger
        );
    }
}
