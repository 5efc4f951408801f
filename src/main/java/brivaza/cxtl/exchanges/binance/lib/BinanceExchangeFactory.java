/*
 * Builds BinanceCex instances from two base URIs, one for the fapi client and one for the dapi
 * client. It uses the proxy, metrics logger and receive window inherited from
 * AbstractExchangeFactory. The same object serves as both the trading interface and the exchange
 * data interface, so the edi builders just delegate to the cex builders.
 */
package brivaza.cxtl.exchanges.binance.lib;

import brivaza.cxtl.common.AbstractExchangeFactory;
import brivaza.cxtl.common.EnvironmentType;
import brivaza.cxtl.exchanges.a.specification.domain.Exchange;
import brivaza.cxtl.exchanges.binance.fapi.domain.ExchangeInfo;
import brivaza.cxtl.exchanges.binance.fapi.domain.OrderQuery;
import brivaza.cxtl.exchanges.binance.fapi.domain.OrderRequest;

import java.net.Proxy;
import java.net.URI;
import java.util.List;
import java.util.Map;

public class BinanceExchangeFactory extends
    AbstractExchangeFactory<
        OrderRequest,
        OrderQuery,
        OrderQuery,
        Object,
        ExchangeInfo.Symbol,
        BinanceCex,
        BinanceExchangeFactory> {

  public static final URI PROD_FAPI = URI.create("https://fapi.binance.com");
  public static final URI PROD_DAPI = URI.create("https://dapi.binance.com");
  public static final URI TEST_NET = URI.create("https://testnet.binancefuture.com");
  public static final URI TEST_NET_SPOT = URI.create("https://testnet.binance.vision/api");
  public static final URI UNIT_TEST = URI.create("http://localhost:8087/binance");

  /**
   * Per-environment URI lists handed to the base factory; the URIs given to the constructor are
   * the ones buildCex uses.
   */
  private static final Map<EnvironmentType, List<URI>> ENVIRONMENTS =
      Map.of(
          EnvironmentType.PROD, List.of(PROD_FAPI, PROD_DAPI),
          EnvironmentType.TEST_NET, List.of(TEST_NET, TEST_NET_SPOT),
          EnvironmentType.UNIT_TEST, List.of(UNIT_TEST));

  private final URI fapiUri;
  private final URI dapiUri;

  public BinanceExchangeFactory(URI fapiUri, URI dapiUri) {
    super(Exchange.BINANCE, ENVIRONMENTS);
    this.fapiUri = fapiUri;
    this.dapiUri = dapiUri;
  }

  @Override
  public BinanceCex buildCex(Proxy httpProxy) {
    // Both clients share the proxy, metrics logger and receive window; only the base URI and the
    // path-prefix type differ.
    BinanceFuturesRestClient fapi =
        new BinanceFuturesRestClient(
            createJsonRestClient(fapiUri, httpProxy),
            metricsLogger,
            receiveWindow,
            BinanceFuturesRestClient.Type.FAPI);
    BinanceFuturesRestClient dapi =
        new BinanceFuturesRestClient(
            createJsonRestClient(dapiUri, httpProxy),
            metricsLogger,
            receiveWindow,
            BinanceFuturesRestClient.Type.DAPI);
    return new BinanceCex(fapi, dapi);
  }

  @Override
  public BinanceCex buildCex() {
    return buildCex(httpProxy);
  }

  /**
   * Returns this instance, typed as the factory's own self type parameter.
   */
  @Override
  protected BinanceExchangeFactory me() {
    return this;
  }

  @Override
  public BinanceCex buildEdi() {
    return buildCex();
  }

  @Override
  public BinanceCex buildEdi(Proxy httpProxy) {
    return buildCex(httpProxy);
  }
}
