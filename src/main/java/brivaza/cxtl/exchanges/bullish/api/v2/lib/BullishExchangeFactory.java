/*
 * Builds BullishRestClient instances that all talk to the one base URI given to the constructor.
 * The constructor registers the exchange and its environment map with AbstractExchangeFactory.
 * Each build call wraps a freshly created JSON RestClient, optionally routed through an HTTP
 * proxy, together with the inherited metrics logger.
 */
package brivaza.cxtl.exchanges.bullish.api.v2.lib;

import brivaza.cxtl.common.AbstractExchangeFactory;
import brivaza.cxtl.common.EnvironmentType;
import brivaza.cxtl.exchanges.a.specification.domain.Exchange;
import brivaza.cxtl.exchanges.bullish.api.v2.domain.BullishInstrument;
import brivaza.cxtl.exchanges.bullish.api.v2.domain.BullishOrderQuery;
import brivaza.cxtl.exchanges.bullish.api.v2.domain.CancelOrderRequest;
import brivaza.cxtl.exchanges.bullish.api.v2.domain.CreateOrderRequest;

import java.net.Proxy;
import java.net.URI;
import java.util.List;
import java.util.Map;

public class BullishExchangeFactory
        extends AbstractExchangeFactory<
                CreateOrderRequest,
                CancelOrderRequest,
                BullishOrderQuery,
                Object,
                BullishInstrument,
                BullishRestClient,
                BullishExchangeFactory> {

    public static final URI PROD = URI.create("https://api.exchange.bullish.com");
    public static final URI REGISTERED = URI.create("https://registered.api.exchange.bullish.com");
    public static final URI SECURITY_SANDBOX = URI.create("https://api.bugbounty.bullish.com");
    public static final URI TEST_NET = URI.create("https://api.simnext.bullish-test.com");
    public static final URI UNIT_TEST = URI.create("http://localhost:8087/bullish");

    /**
     * The base class receives this map, but clients never consult it: they always use the baseUri
     * passed to the constructor. Here PROD groups the main and registered hosts, and TEST_NET
     * groups the test and sandbox hosts.
     */
    private static final Map<EnvironmentType, List<URI>> ENVIRONMENTS = Map.of(
            EnvironmentType.PROD,
            List.of(PROD, REGISTERED),
            EnvironmentType.TEST_NET,
            List.of(TEST_NET, SECURITY_SANDBOX),
            EnvironmentType.UNIT_TEST,
            List.of(UNIT_TEST)
    );

    private final URI baseUri;

    public BullishExchangeFactory(URI baseUri) {
        super(Exchange.BULLISH, ENVIRONMENTS);
        this.baseUri = baseUri;
    }

    @Override
    public BullishRestClient buildCex() {
        // Every call creates a new client with its own empty session cache, so two clients built
        // from the same factory log in and keep nonces separately.
        return new BullishRestClient(createJsonRestClient(baseUri), metricsLogger);
    }

    @Override
    public BullishRestClient buildCex(Proxy httpProxy) {
        return new BullishRestClient(createJsonRestClient(baseUri, httpProxy), metricsLogger);
    }

    @Override
    protected BullishExchangeFactory me() {
        return this;
    }

    @Override
    public BullishRestClient buildEdi() {
        // The data-interface client is the same BullishRestClient type, so this simply delegates
        // and shares no instance with an earlier buildCex call.
        return buildCex();
    }

    @Override
    public BullishRestClient buildEdi(Proxy httpProxy) {
        return buildCex(httpProxy);
    }
}
