/*
 * Builds B2C2Cex instances bound to one base URI chosen by the caller, using the superclass's REST
 * client setup and metrics logger. The environment table handed to the superclass lists one URI
 * per environment type. The data-interface builders return the same trading client, so both roles
 * share one implementation.
 */
package brivaza.cxtl.exchanges.b2c2.v1.lib;

import brivaza.cxtl.common.AbstractExchangeFactory;
import brivaza.cxtl.common.EnvironmentType;
import brivaza.cxtl.exchanges.a.specification.domain.Exchange;
import brivaza.cxtl.exchanges.b2c2.v1.domain.CancelRequest;
import brivaza.cxtl.exchanges.b2c2.v1.domain.Instrument;
import brivaza.cxtl.exchanges.b2c2.v1.domain.OrderQueryRequest;
import brivaza.cxtl.exchanges.b2c2.v1.domain.OrderRequest;

import java.net.Proxy;
import java.net.URI;
import java.util.List;
import java.util.Map;

public class B2C2ExchangeFactory extends AbstractExchangeFactory<OrderRequest, CancelRequest,
                                    OrderQueryRequest, Object,
                                    Instrument, B2C2Cex, B2C2ExchangeFactory> {

    public static final URI PROD = URI.create("https://api.b2c2.net");
    public static final URI UAT = URI.create("https://api.uat.b2c2.net");
    public static final URI UNIT_TEST = URI.create("http://localhost:8087/b2c2");

    /**
     * One URI per environment; Map.of makes the table immutable.
     */
    private static final Map<EnvironmentType, List<URI>> ENVIRONMENTS = Map.of(
            EnvironmentType.PROD, List.of(PROD),
            EnvironmentType.TEST_NET, List.of(UAT),
            EnvironmentType.UNIT_TEST, List.of(UNIT_TEST)
    );

    private final URI baseUri;

    /**
     * Each client built below uses this base URI, not the environment table.
     */
    public B2C2ExchangeFactory(URI baseUri) {
        super(Exchange.B2C2, ENVIRONMENTS);
        this.baseUri = baseUri;
    }

    @Override
    public B2C2Cex buildCex() {
        return new B2C2Cex(createJsonRestClient(baseUri), metricsLogger);
    }

    @Override
    public B2C2Cex buildCex(Proxy httpProxy) {
        return new B2C2Cex(createJsonRestClient(baseUri, httpProxy), metricsLogger);
    }

    @Override
    protected B2C2ExchangeFactory me() {
        return this;
    }

    /**
     * B2C2Cex serves both roles, so a data interface is simply a new trading client.
     */
    @Override
    public B2C2Cex buildEdi() {
        return buildCex();
    }

    @Override
    public B2C2Cex buildEdi(Proxy httpProxy) {
        return buildCex(httpProxy);
    }
}
