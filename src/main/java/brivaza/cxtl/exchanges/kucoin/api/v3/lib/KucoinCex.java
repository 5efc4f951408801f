/*
 * Presents KuCoin as one exchange by sending each call to the spot or perp REST client, chosen by
 * the asset class of the request. Trading, order queries, candles, public trades and connect
 * tokens each pick one client through getClient and return that client's Mono unchanged. Only
 * getTickers calls both clients and zips the two results into one map keyed by SPOT and PERP. Both
 * clients are fixed at construction and shared by all calls.
 */
package brivaza.cxtl.exchanges.kucoin.api.v3.lib;

import brivaza.cxtl.common.auth.Credentials;
import brivaza.cxtl.exchanges.a.specification.domain.Ack;
import brivaza.cxtl.exchanges.a.specification.domain.AssetClass;
import brivaza.cxtl.exchanges.a.specification.domain.Exchange;
import brivaza.cxtl.exchanges.a.specification.domain.Order;
import brivaza.cxtl.exchanges.a.specification.domain.Trade;
import brivaza.cxtl.exchanges.a.specification.lib.Cex;
import brivaza.cxtl.exchanges.a.specification.lib.ExchangeDataInterface;
import brivaza.cxtl.exchanges.kucoin.api.v3.domain.request.CancelRequest;
import brivaza.cxtl.exchanges.kucoin.api.v3.domain.request.CandleRequest;
import brivaza.cxtl.exchanges.kucoin.api.v3.domain.request.OrderQueryRequest;
import brivaza.cxtl.exchanges.kucoin.api.v3.domain.request.OrderRequest;
import brivaza.cxtl.exchanges.kucoin.api.v3.domain.response.Candle;
import brivaza.cxtl.exchanges.kucoin.api.v3.domain.response.ConnectToken;
import brivaza.cxtl.exchanges.kucoin.api.v3.domain.response.KucoinTicker;

import java.net.Proxy;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import reactor.core.publisher.Mono;

public class KucoinCex implements Cex<OrderRequest, CancelRequest, OrderQueryRequest>,
        ExchangeDataInterface<KucoinTicker, CandleRequest> {

    private final KucoinPerpRestClient perpRestClient;
    private final KucoinSpotRestClient spotRestClient;

    public KucoinCex(KucoinSpotRestClient spotRestClient, KucoinPerpRestClient perpRestClient) {
        this.spotRestClient = spotRestClient;
        this.perpRestClient = perpRestClient;
    }

    /**
     * Any asset class other than SPOT or PERP throws UnsupportedOperationException at once, before
     * any Mono exists, so callers get a thrown exception rather than an error signal. A null asset
     * class fails the switch with a NullPointerException.
     */
    private KucoinRestClient getClient(AssetClass assetClass) {
        KucoinRestClient client;
        switch (assetClass) {
            case SPOT:
                client = spotRestClient;
                break;
            case PERP:
                client = perpRestClient;
                break;
            default:
                throw new UnsupportedOperationException("Asset class not supported: " + assetClass);
        }
        return client;
    }

    @Override
    public Mono<? extends List<? extends Trade>> getLatestPublicTrades(AssetClass assetClass, String symbol) {
        return getClient(assetClass).getLatestPublicTrades(symbol);
    }

    @Override
    public Mono<List<Candle>> getOlhcv(CandleRequest request) {
        return getClient(request.getAssetClass()).getOlhcv(request);
    }

    /**
     * Mono.zip waits for both ticker calls. An error from either one fails the whole result, and
     * if either completes empty the combined result is empty. The perp client turns an empty reply
     * into an empty list, so an empty perp reply alone does not empty the zip.
     */
    @Override
    public Mono<? extends Map<AssetClass, ? extends List<KucoinTicker>>> getTickers() {
        Mono<List<KucoinTicker>> spotTickers = spotRestClient.getTickers();
        Mono<Map<AssetClass, List<KucoinTicker>>> spots =
                spotTickers.map(tickers -> Map.of(AssetClass.SPOT, tickers.stream().toList()));

        Mono<List<KucoinTicker>> perpTickers = perpRestClient.getTickers();
        Mono<Map<AssetClass, List<KucoinTicker>>> perps =
                perpTickers.map(tickers -> Map.of(AssetClass.PERP, tickers.stream().toList()));

         // The two single-key maps are copied into one mutable HashMap. Their keys differ, so the
         // second putAll never overwrites the first.
         return Mono.zip(spots, perps).map(tuple -> {
            Map<AssetClass, List<KucoinTicker>> combinedMap = new HashMap<>();
            combinedMap.putAll(tuple.getT1());
            combinedMap.putAll(tuple.getT2());
            return combinedMap;
        });
    }

    @Override
    public Exchange getExchange() {
        return Exchange.KUCOIN;
    }

    @Override
    public AssetClass[] getSupportedAssetClasses() {
        // These are the only two values getClient accepts.
        return new AssetClass[]{AssetClass.PERP, AssetClass.SPOT};
    }

    @Override
    public Mono<? extends Ack> placeOrder(Credentials credentials, OrderRequest order) {
        return getClient(order.getAssetClass()).placeOrder(credentials, order);
    }

    @Override
    public Mono<? extends Ack> cancelOrder(Credentials credentials, CancelRequest request) {
        return getClient(request.getAssetClass()).cancelOrder(credentials, request);
    }

    @Override
    public Mono<? extends List<? extends Order>> getOrders(Credentials credentials, OrderQueryRequest orderQuery) {
        return getClient(orderQuery.getAssetClass()).getOrders(credentials, orderQuery);
    }

    @Override
    public Mono<? extends Order> getOrder(Credentials credentials, OrderQueryRequest orderQuery) {
        return getClient(orderQuery.getAssetClass()).getOrder(credentials, orderQuery);
    }

    @Override
    public Proxy getProxy() {
        // Only the perp client's proxy is reported. The factory builds both clients with the same
        // proxy argument, so the two match when built there.
        return perpRestClient.getProxy();
    }

    /**
     * The token comes from the client for the given asset class, so spot and perp tokens are
     * fetched separately.
     */
    public Mono<ConnectToken> getPrivateConnectToken(Credentials credentials, AssetClass assetClass) {
        return getClient(assetClass).getPrivateConnectToken(credentials);
    }

    public Mono<ConnectToken> getPublicConnectToken(AssetClass assetClass) {
        return getClient(assetClass).getPublicConnectToken();
    }

}
