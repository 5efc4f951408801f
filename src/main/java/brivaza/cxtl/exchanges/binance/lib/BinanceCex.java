/*
 * Routes the exchange's futures operations to one of two REST clients: linear perpetuals go to the
 * fapi client, while inverse perpetuals and dated futures go to the dapi client. Order calls pick
 * the client by looking the symbol up in a lazily built map of every listed ticker. They fall back
 * to the asset class only when the symbol is null or not listed. Ticker listings are fetched from
 * both clients, split by contract type through include, and merged into one map keyed by asset
 * class. Both clients are fixed at construction and never replaced.
 */
package brivaza.cxtl.exchanges.binance.lib;

import brivaza.cxtl.common.auth.Credentials;
import brivaza.cxtl.exchanges.a.specification.domain.Ack;
import brivaza.cxtl.exchanges.a.specification.domain.AssetClass;
import brivaza.cxtl.exchanges.a.specification.domain.Exchange;
import brivaza.cxtl.exchanges.a.specification.domain.Olhcv;
import brivaza.cxtl.exchanges.a.specification.domain.Trade;
import brivaza.cxtl.exchanges.a.specification.lib.Cex;
import brivaza.cxtl.exchanges.a.specification.lib.ExchangeDataInterface;
import brivaza.cxtl.exchanges.binance.fapi.domain.ExchangeInfo;
import brivaza.cxtl.exchanges.binance.fapi.domain.ListenKey;
import brivaza.cxtl.exchanges.binance.fapi.domain.OrderQuery;
import brivaza.cxtl.exchanges.binance.fapi.domain.OrderRequest;
import brivaza.cxtl.exchanges.binance.general.domain.Order;

import java.net.Proxy;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Stream;

import reactor.core.publisher.Mono;

public class BinanceCex implements
    Cex<OrderRequest, OrderQuery, OrderQuery>,
    ExchangeDataInterface<ExchangeInfo.Symbol, Object> {

  /**
   * Matched by substring against a symbol's contract type, so any type containing it counts as
   * perpetual.
   */
  protected static final String PERPETUAL = "PERPETUAL";
  /**
   * Matched by substring against a symbol's status; a match excludes the symbol from ticker
   * listings.
   */
  protected static final String PENDING = "PENDING_TRADING";

  private final BinanceFuturesRestClient fapi;
  private final BinanceFuturesRestClient dapi;
  /**
   * Stays null until the first symbol-based lookup, then maps each listed symbol to the client
   * that listed it.
   */
  private Map<String, BinanceFuturesRestClient> mappings;

  public BinanceCex(BinanceFuturesRestClient fapi, BinanceFuturesRestClient dapi) {
    this.fapi = fapi;
    this.dapi = dapi;
  }

  @Override
  public Proxy getProxy() {
    return this.fapi.getProxy();
  }

  @Override
  public Mono<? extends List<? extends Trade>> getLatestPublicTrades(
      AssetClass assetClass, String symbol) {
    Mono<? extends List<? extends Trade>> latestPublicTrades;
    // An unsupported asset class throws here, synchronously, before any Mono is returned, rather
    // than surfacing as a Mono error.
    switch (assetClass) {
      case PERP -> latestPublicTrades = this.fapi.getLatestPublicTrades(symbol);
      case PERP_INVERSE, FUTURE -> latestPublicTrades = this.dapi.getLatestPublicTrades(symbol);
      default -> throw new UnsupportedOperationException("Asset class not supported: " + assetClass);
    }
    return latestPublicTrades;
  }

  @Override
  public Mono<? extends List<? extends Olhcv>> getOlhcv(Object request) {
    return Mono.empty();
  }

  // Lazily builds the ticker-to-client lookup from both endpoints on first use.
  private synchronized BinanceFuturesRestClient getClient(String ticker) {
    // The first call blocks on both ticker requests, and concurrent callers wait for it; after that
    // the map is reused and never refreshed, so a symbol listed later is not found and falls back
    // to the asset class.
    if (this.mappings == null) {
      this.mappings = new ConcurrentHashMap<>();
      this.addMappings(this.fapi, this.mappings);
      // dapi entries go in second, so a symbol listed by both clients maps to dapi.
      this.addMappings(this.dapi, this.mappings);
    }
    return this.mappings.get(ticker);
  }

  private void addMappings(
      BinanceFuturesRestClient client, Map<String, BinanceFuturesRestClient> mappings) {
    // block() waits for the listing; a null result adds nothing, which leaves those symbols to the
    // asset-class fallback.
    List<ExchangeInfo.Symbol> tickers = client.getTickers().block();
    if (tickers == null) {
      return;
    }
    for (ExchangeInfo.Symbol symbol : tickers) {
      mappings.put(symbol.getSymbol(), client);
    }
  }

  private BinanceFuturesRestClient getClient(String ticker, AssetClass assetClass) {
    // A known symbol wins over the asset class: a symbol listed only by fapi is sent to fapi even
    // if the request says FUTURE.
    if (ticker != null) {
      BinanceFuturesRestClient client = this.getClient(ticker);
      if (client != null) {
        return client;
      }
    }
    // Reached for a null symbol or one neither client lists; PERP picks fapi, PERP_INVERSE or
    // FUTURE picks dapi, anything else throws.
    return switch (assetClass) {
      case PERP -> this.fapi;
      case PERP_INVERSE, FUTURE -> this.dapi;
      default -> throw new UnsupportedOperationException(
          "Asset class not supported: " + assetClass);
    };
  }

  @Override
  public Mono<? extends Map<AssetClass, List<ExchangeInfo.Symbol>>> getTickers() {
    // Each listing is mapped twice, once keeping perpetuals and once keeping dated contracts, so
    // include splits it into two disjoint lists.
    Mono<List<ExchangeInfo.Symbol>> fapiTickers = this.fapi.getTickers();
    Mono<Map<AssetClass, List<ExchangeInfo.Symbol>>> fapiPerp =
        fapiTickers.map(
            tickers ->
                Map.of(
                    AssetClass.PERP,
                    tickers.stream().filter(r -> include(r, true)).toList()));
    Mono<Map<AssetClass, List<ExchangeInfo.Symbol>>> fapiFutures =
        fapiTickers.map(
            tickers ->
                Map.of(
                    AssetClass.FUTURE,
                    tickers.stream().filter(r -> include(r, false)).toList()));
    Mono<List<ExchangeInfo.Symbol>> dapiTickers = this.dapi.getTickers();
    Mono<Map<AssetClass, List<ExchangeInfo.Symbol>>> dapiPerp =
        dapiTickers.map(
            tickers ->
                Map.of(
                    AssetClass.PERP_INVERSE,
                    tickers.stream().filter(r -> include(r, true)).toList()));
    Mono<Map<AssetClass, List<ExchangeInfo.Symbol>>> dapiFutures =
        dapiTickers.map(
            tickers ->
                Map.of(
                    AssetClass.FUTURE,
                    tickers.stream().filter(r -> include(r, false)).toList()));
    // Mono.zip emits only once all four maps are ready, and an error in any one of them fails the
    // whole result.
    return Mono.zip(fapiPerp, dapiPerp, fapiFutures, dapiFutures)
        .map(
            tuple -> {
              Map<AssetClass, List<ExchangeInfo.Symbol>> combinedMap = new HashMap<>();
              combinedMap.putAll(tuple.getT1());
              combinedMap.putAll(tuple.getT2());
              combinedMap.putAll(tuple.getT3());
              // dapi's dated futures join fapi's under FUTURE instead of replacing them.
              tuple.getT4().forEach((k, v) -> combinedMap.merge(k, v, (a, b) -> Stream.concat(a.stream(), b.stream()).toList()));
              return combinedMap;
            });
  }

  // Keeps symbols with a contract type that are not pending, matching perpetual or dated contracts.
  private static boolean include(ExchangeInfo.Symbol symbol, boolean perp) {
    if (symbol == null) {
      return false;
    }
    String contractType = symbol.getContractType();
    String status = symbol.getStatus();
    // With perp true, a symbol whose contract type contains PERPETUAL and whose status is not
    // pending passes; with perp false the same symbol fails, and one whose type lacks PERPETUAL
    // passes. A missing contract type or a status containing PENDING_TRADING rejects it in both
    // cases.
    if (contractType == null || (status != null && status.contains(PENDING))) {
      return false;
    }
    return perp == contractType.contains(PERPETUAL);
  }

  @Override
  public Exchange getExchange() {
    return Exchange.BINANCE;
  }

  @Override
  public AssetClass[] getSupportedAssetClasses() {
    return new AssetClass[] {AssetClass.PERP, AssetClass.PERP_INVERSE, AssetClass.FUTURE};
  }

  @Override
  public Mono<? extends Order> placeOrder(Credentials credentials, OrderRequest order) {
    // Routing uses the order's symbol first and its asset class only as fallback.
    return this.getClient(order.getSymbol(), order.getAssetClass())
        .placeOrder(credentials, order);
  }

  @Override
  public Mono<? extends Ack> cancelOrder(Credentials credentials, OrderQuery request) {
    return this.getClient(request.getSymbol(), request.getAssetClass())
        .cancelOrder(credentials, request);
  }

  @Override
  public Mono<? extends List<? extends Order>> getOrders(
      Credentials credentials, OrderQuery orderQuery) {
    return this.getClient(orderQuery.getSymbol(), orderQuery.getAssetClass())
        .getOrders(credentials, orderQuery);
  }

  @Override
  public Mono<? extends Order> getOrder(Credentials credentials, OrderQuery orderQuery) {
    return this.getClient(orderQuery.getSymbol(), orderQuery.getAssetClass())
        .getOrder(credentials, orderQuery);
  }

  /**
   * Only the asset class chooses the client here; no symbol lookup happens.
   */
  public Mono<ListenKey> createListenKey(Credentials credentials, AssetClass assetClass) {
    return switch (assetClass) {
      case PERP -> this.fapi.createListenKey(credentials);
      case PERP_INVERSE, FUTURE -> this.dapi.createListenKey(credentials);
      default -> throw new UnsupportedOperationException(
          "Asset class not supported: " + assetClass);
    };
  }

  public Mono<ListenKey> refreshListenKey(Credentials credentials, AssetClass assetClass) {
    return switch (assetClass) {
      case PERP -> this.fapi.refreshListenKey(credentials);
      case PERP_INVERSE, FUTURE -> this.dapi.refreshListenKey(credentials);
      default -> throw new UnsupportedOperationException(
          "Asset class not supported: " + assetClass);
    };
  }
}
