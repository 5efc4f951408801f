/*
 * Fetches public order-book depth for perpetual, inverse perpetual and spot markets without
 * credentials, choosing the base URI by environment and asset class. One JsonRestClient per asset
 * class is created on first use and then reused. Each reply is reported to the metrics logger
 * before its body is returned.
 */
package brivaza.cxtl.exchanges.binance.fapi.lib;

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
     * The base URIs already include the version segment, so the request paths below start at the
     * endpoint name.
     */
    private static final Map<EnvironmentType, Map<AssetClass, URI>> urls = Map.of(
            EnvironmentType.PROD, Map.of(
                    AssetClass.PERP, URI.create("https://fapi.binance.com/fapi/v1"),
                    AssetClass.PERP_INVERSE, URI.create("https://fapi.binance.com/fapi/v1"),
                    AssetClass.SPOT, URI.create("https://api.binance.com/api/v3")
            ),
            EnvironmentType.TEST_NET, Map.of(
                    AssetClass.PERP, URI.create("https://testnet.binancefuture.com/fapi/v1"),
                    AssetClass.PERP_INVERSE, URI.create("https://testnet.binancefuture.com/fapi/v1"),
                    AssetClass.SPOT, URI.create("https://api.binance.com/api/v3")
            )
    );

    /**
     * Hashtable's computeIfAbsent is synchronized, so concurrent first calls for one asset class
     * still produce a single client.
     */
    private final Map<AssetClass, JsonRestClient> clients = new Hashtable<>();
    private final MetricsLogger metricsLogger;
    private final EnvironmentType env;

    public BinancePublicRestClient(MetricsLogger metricsLogger, EnvironmentType env) {
        this.metricsLogger = metricsLogger;
        this.env = env;
    }

    public Mono<OrderBookSnapshot> getOrderBook(AssetClass assetClass, String symbol, int limit) {
        var client = clients.computeIfAbsent(assetClass, a ->
                new JsonRestClient(urls.get(env).get(assetClass), new JacksonCodec(), null));
        // For example, SPOT with ETHUSDT and 5 gives /depth?symbol=ETHUSDT&limit=5 against the v3
        // spot base.
        String path = String.format("/depth?symbol=%s&limit=%d", symbol, limit);
        return client.get(path, OrderBookSnapshot.class).map(this::onSuccess);
    }

    private <I> I onSuccess(Event<I> e) {
        metricsLogger.finishedSuccess(e);
        return e.getResponse();
    }

}
