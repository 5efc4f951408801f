/*
 * Fetches unsigned order book snapshots, choosing a base URI from the environment and the asset
 * class. One JSON REST client per asset class is created on first use and kept for later calls.
 */
package brivaza.cxtl.exchanges.binance.lib;

import brivaza.cxtl.common.EnvironmentType;
import brivaza.cxtl.common.codec.JacksonCodec;
import brivaza.cxtl.common.http.Event;
import brivaza.cxtl.common.http.JsonRestClient;
import brivaza.cxtl.common.http.MetricsLogger;
import brivaza.cxtl.exchanges.a.specification.domain.AssetClass;
import brivaza.cxtl.exchanges.binance.fapi.domain.stream.OrderBookSnapshot;

import java.net.URI;
import java.util.Hashtable;
import java.util.Map;

import reactor.core.publisher.Mono;

public class BinancePublicRestClient {

  /**
   * Only PERP, PERP_INVERSE and SPOT have base URIs in each environment, and each base already
   * ends in its version path.
   */
  private static final Map<EnvironmentType, Map<AssetClass, URI>> urls =
      Map.of(
          EnvironmentType.PROD,
          Map.of(
              AssetClass.PERP,
              URI.create("https://fapi.binance.com/fapi/v1"),
              AssetClass.PERP_INVERSE,
              URI.create("https://dapi.binance.com/dapi/v1"),
              AssetClass.SPOT,
              URI.create("https://api.binance.com/api/v3")),
          EnvironmentType.TEST_NET,
          Map.of(
              AssetClass.PERP,
              URI.create("https://testnet.binancefuture.com/fapi/v1"),
              AssetClass.PERP_INVERSE,
              URI.create("https://testnet.binancefuture.com/dapi/v1"),
              AssetClass.SPOT,
              URI.create("https://api.binance.com/api/v3")),
          EnvironmentType.UNIT_TEST,
          Map.of(
              AssetClass.PERP,
              URI.create("http://localhost:8087/binance/fapi/v1"),
              AssetClass.PERP_INVERSE,
              URI.create("http://localhost:8087/binance/dapi/v1"),
              AssetClass.SPOT,
              URI.create("http://localhost:8087/binance/api/v3")));

  /**
   * Filled lazily by getOrderBook, with one client per asset class that is reused afterwards.
   */
  private final Map<AssetClass, JsonRestClient> clients = new Hashtable<>();
  private final MetricsLogger metricsLogger;
  private final EnvironmentType env;

  public BinancePublicRestClient(MetricsLogger metricsLogger, EnvironmentType env) {
    this.metricsLogger = metricsLogger;
    this.env = env;
  }

  public Mono<OrderBookSnapshot> getOrderBook(
      AssetClass assetClass, String symbol, int limit) {
    JsonRestClient client =
        clients.computeIfAbsent(
            assetClass,
            key -> new JsonRestClient(urls.get(env).get(key), new JacksonCodec(), null));
    // The path is relative to the base, so for symbol S and limit 10 on PERP the request goes to
    // the fapi base plus /depth?symbol=S&limit=10.
    String path = String.format("/depth?symbol=%s&limit=%d", symbol, limit);
    return client.get(path, OrderBookSnapshot.class).map(this::onSuccess);
  }

  private <I> I onSuccess(Event<I> e) {
    this.metricsLogger.finishedSuccess(e);
    return e.getResponse();
  }
}
