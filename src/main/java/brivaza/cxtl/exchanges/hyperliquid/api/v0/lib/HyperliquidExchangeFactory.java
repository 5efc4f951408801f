/*
 * Builds HyperliquidRestClient instances for one fixed base URI, wiring in a JSON REST client made
 * by the parent factory, a proxy and the metrics logger. The environment table gives the parent
 * the PROD, TEST_NET and UNIT_TEST URIs, while the clients built here always use the URI given to the
 * constructor. One client type serves both trading and data roles, so the edi builders delegate to
 * the cex builders.
 */
package brivaza.cxtl.exchanges.hyperliquid.api.v0.lib;

import brivaza.cxtl.common.AbstractExchangeFactory;
import brivaza.cxtl.common.EnvironmentType;
import brivaza.cxtl.exchanges.a.specification.domain.Exchange;
import brivaza.cxtl.exchanges.hyperliquid.api.v0.domain.request.CancelRequest;
import brivaza.cxtl.exchanges.hyperliquid.api.v0.domain.request.OrderQueryRequest;
import brivaza.cxtl.exchanges.hyperliquid.api.v0.domain.request.OrderRequest;
import brivaza.cxtl.exchanges.hyperliquid.api.v0.domain.response.HyperliquidTicker;

import java.net.Proxy;
import java.net.URI;
import java.util.List;
import java.util.Map;

public class HyperliquidExchangeFactory extends
		AbstractExchangeFactory<OrderRequest, CancelRequest, OrderQueryRequest, Object, HyperliquidTicker, HyperliquidRestClient, HyperliquidExchangeFactory> {

	public static final URI PROD = URI.create("https://api.hyperliquid.xyz");
	public static final URI TEST_NET = URI.create("https://api.hyperliquid-testnet.xyz");
	public static final URI UNIT_TEST = URI.create("http://localhost:8087/hyperliquid");

	private static final Map<EnvironmentType, List<URI>> ENVIRONMENTS =
			Map.of(
					EnvironmentType.PROD, List.of(PROD),
					EnvironmentType.TEST_NET, List.of(TEST_NET),
					EnvironmentType.UNIT_TEST, List.of(UNIT_TEST)
					);

	private final URI baseUri;

	
	public HyperliquidExchangeFactory(URI baseUri) {
		super(Exchange.HYPERLIQUID, ENVIRONMENTS);
		this.baseUri = baseUri;
	}

	@Override
	public HyperliquidRestClient buildCex() {
		// Uses the factory's own httpProxy field; the overload below lets a caller supply a
		// different proxy.
		return buildCex(httpProxy);
	}
	
	@Override
	public HyperliquidRestClient buildCex(Proxy httpProxy) {
		return new HyperliquidRestClient(
				createJsonRestClient(baseUri, httpProxy),
				baseUri,
				this.metricsLogger);
	}

	@Override
	protected HyperliquidExchangeFactory me() {
		return this;
	}

	@Override
	public HyperliquidRestClient buildEdi() {
		return buildCex();
	}

	@Override
	public HyperliquidRestClient buildEdi(Proxy httpProxy) {
		return buildCex(httpProxy);
	}
}
