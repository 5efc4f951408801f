/*
 * Configures and builds BinanceCex instances for the futures API, with the PROD and TEST_NET base
 * URIs handed to the superclass. Each build call creates a fresh JSON REST client from the
 * inherited base URI and proxy, combines it with the inherited metrics logger and receive window
 * in a new BinanceFuturesRestClient, and wraps that client.
 */
package brivaza.cxtl.exchanges.binance.fapi.lib;

import brivaza.cxtl.common.AbstractExchangeFactory;
import brivaza.cxtl.common.EnvironmentType;
import brivaza.cxtl.exchanges.a.specification.domain.Exchange;
import brivaza.cxtl.exchanges.a.specification.lib.ExchangeDataInterface;
import brivaza.cxtl.exchanges.binance.fapi.domain.ExchangeInfo;
import brivaza.cxtl.exchanges.binance.fapi.domain.OrderQuery;
import brivaza.cxtl.exchanges.binance.fapi.domain.OrderRequest;

import java.net.Proxy;
import java.net.URI;
import java.util.List;
import java.util.Map;

public class BinanceExchangeFactory extends AbstractExchangeFactory<OrderRequest, OrderQuery, OrderQuery, ExchangeInfo.Symbol, BinanceCex,
        BinanceExchangeFactory> {

  public static final URI PROD = URI.create("https://fapi.binance.com");
  public static final URI TEST_NET = URI.create("https://testnet.binancefuture.com");

  /**
   * Each environment maps to a single URI, and the superclass receives this table along with the
   * explicit base URI.
   */
  private static final Map<EnvironmentType, List<URI>> ENVIRONMENTS = Map.of(
          EnvironmentType.PROD, List.of(PROD),
          EnvironmentType.TEST_NET, List.of(TEST_NET)
  );

  public BinanceExchangeFactory(URI baseUri) {
    super(baseUri, Exchange.BINANCE, ENVIRONMENTS);
  }

  @Override
  public BinanceCex buildCex(Proxy httpProxy) {
    return new BinanceCex(new BinanceFuturesRestClient(createJsonRestClient(baseUri, httpProxy), metricsLogger, receiveWindow));
  }

  @Override
  public BinanceCex buildCex() {
    // Uses the proxy configured on the factory itself.
    return buildCex(httpProxy);
  }

  @Override
  protected BinanceExchangeFactory me() {
    return this;
  }

  @Override
  public ExchangeDataInterface buildEdi() {
    return buildCex();
  }

  @Override
  public ExchangeDataInterface buildEdi(Proxy httpProxy) {
    return buildCex(httpProxy);
  }
}
