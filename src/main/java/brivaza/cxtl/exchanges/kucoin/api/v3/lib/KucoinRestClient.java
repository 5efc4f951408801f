/*
 * Contract shared by the spot and perp KuCoin REST clients, which lets KucoinCex send any call to
 * either one by asset class. Trading and order-query methods take Credentials, while trades,
 * candles, tickers and the public token do not.
 */
package brivaza.cxtl.exchanges.kucoin.api.v3.lib;

import brivaza.cxtl.common.auth.Credentials;
import brivaza.cxtl.exchanges.a.specification.domain.Ack;
import brivaza.cxtl.exchanges.a.specification.domain.Order;
import brivaza.cxtl.exchanges.a.specification.domain.Trade;
import brivaza.cxtl.exchanges.kucoin.api.v3.domain.request.CancelRequest;
import brivaza.cxtl.exchanges.kucoin.api.v3.domain.request.CandleRequest;
import brivaza.cxtl.exchanges.kucoin.api.v3.domain.request.OrderQueryRequest;
import brivaza.cxtl.exchanges.kucoin.api.v3.domain.request.OrderRequest;
import brivaza.cxtl.exchanges.kucoin.api.v3.domain.response.Candle;
import brivaza.cxtl.exchanges.kucoin.api.v3.domain.response.ConnectToken;
import brivaza.cxtl.exchanges.kucoin.api.v3.domain.response.KucoinTicker;

import java.net.Proxy;
import java.util.List;

import reactor.core.publisher.Mono;

public interface KucoinRestClient {

    Mono<? extends Ack> placeOrder(Credentials credentials, OrderRequest order);

    Mono<? extends Ack> cancelOrder(Credentials credentials, CancelRequest request);

    Mono<? extends List<? extends Order>> getOrders(Credentials credentials, OrderQueryRequest orderQuery);

    Mono<? extends Order> getOrder(Credentials credentials, OrderQueryRequest orderQuery);

    /**
     * Takes only a symbol, because the implementing client already fixes the asset class.
     */
    Mono<? extends List<? extends Trade>> getLatestPublicTrades(String symbol);

    /**
     * The CandleRequest also carries the asset class that KucoinCex uses to choose the client.
     */
    Mono<List<Candle>> getOlhcv(CandleRequest request);

    Mono<List<KucoinTicker>> getTickers();

    Mono<ConnectToken> getPrivateConnectToken(Credentials credentials);

    Mono<ConnectToken> getPublicConnectToken();

    /**
     * KucoinCex reports the perp client's value as its own proxy.
     */
    Proxy getProxy();
}
