/*
 * Adapts the Binance futures REST client to the library's generic Cex and ExchangeDataInterface
 * contracts, forwarding every trading and market-data call to one BinanceFuturesRestClient. Only
 * the PERP asset class is served: public trades reject any other class, and the ticker list is
 * filed under PERP. The listen-key methods are outside both interfaces and give
 * BinanceStreamFactory what it needs to open a private stream.
 */
package brivaza.cxtl.exchanges.binance.fapi.lib;

import brivaza.cxtl.common.auth.Credentials;
import brivaza.cxtl.exchanges.a.specification.domain.Ack;
import brivaza.cxtl.exchanges.a.specification.domain.AssetClass;
import brivaza.cxtl.exchanges.a.specification.domain.Exchange;
import brivaza.cxtl.exchanges.a.specification.domain.Trade;
import brivaza.cxtl.exchanges.a.specification.lib.Cex;
import brivaza.cxtl.exchanges.a.specification.lib.ExchangeDataInterface;
import brivaza.cxtl.exchanges.binance.fapi.domain.ExchangeInfo;
import brivaza.cxtl.exchanges.binance.fapi.domain.ListenKey;
import brivaza.cxtl.exchanges.binance.fapi.domain.Order;
import brivaza.cxtl.exchanges.binance.fapi.domain.OrderQuery;
import brivaza.cxtl.exchanges.binance.fapi.domain.OrderRequest;

import java.util.List;
import java.util.Map;

import reactor.core.publisher.Mono;

public class BinanceCex implements Cex<OrderRequest, OrderQuery, OrderQuery>, ExchangeDataInterface<ExchangeInfo.Symbol> {

  /**
   * The adapter's only state; every method delegates to it.
   */
  private final BinanceFuturesRestClient fapi;

  public BinanceCex(BinanceFuturesRestClient fapi) {
    this.fapi = fapi;
  }

  @Override
  public Mono<? extends List<? extends Trade>> getLatestPublicTrades(AssetClass assetClass, String symbol) {
    switch (assetClass) {
      case PERP:
        return fapi.getLatestPublicTrades(symbol);
      default:
        // The exception is thrown when the method is called, not signalled through the Mono, so a
        // caller asking for SPOT fails before it can subscribe.
        throw new UnsupportedOperationException("Asset class not supported: " + assetClass);
    }
  }

  @Override
  public Mono<? extends Map<AssetClass, List<ExchangeInfo.Symbol>>> getTickers() {
    // The futures client returns one flat symbol list, so the map always has exactly one key,
    // PERP.
    return fapi.getTickers()
            .map(tickers -> Map.of(
                    AssetClass.PERP, tickers
            ));
  }

  @Override
  public Exchange getExchange() {
    return Exchange.BINANCE;
  }

  @Override
  public AssetClass[] getSupportedAssetClasses() {
    // A new array is built on each call, so a caller that changes it cannot alter what later
    // callers get.
    return new AssetClass[]{ AssetClass.PERP };
  }

  @Override
  public Mono<Order> placeOrder(Credentials credentials, OrderRequest order) {
    return fapi.placeOrder(credentials, order);
  }

  @Override
  public Mono<? extends Ack> cancelOrder(Credentials credentials, OrderQuery request) {
    return fapi.cancelOrder(credentials, request);
  }

  @Override
  public Mono<List<Order>> getOrders(Credentials credentials, OrderQuery orderQuery) {
    return fapi.getOrders(credentials, orderQuery);
  }

  @Override
  public Mono<Order> getOrder(Credentials credentials, OrderQuery orderQuery) {
    return fapi.getOrder(credentials, orderQuery);
  }

  /**
   * This method is not part of Cex. BinanceStreamFactory calls it, together with refreshListenKey,
   * to open a private stream and keep it alive.
   */
  public Mono<ListenKey> createListenKey(Credentials credentials) {
    return fapi.createListenKey(credentials);
  }

  public Mono<ListenKey> refreshListenKey(Credentials credentials) {
    return fapi.refreshListenKey(credentials);
  }
}
