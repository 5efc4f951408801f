/*
 * Builds websocket connections to Binance streams for a chosen environment and asset class,
 * picking the endpoint from a fixed table. Public streams connect straight to the table's URI.
 * Private streams first fetch a listen key through the attached BinanceCex and append it to that
 * URI. They also schedule a recurring refresh of the key and request one again each time the
 * socket opens. A BinanceCex must be supplied through cex before any private stream is asked for;
 * public streams need none.
 */
package brivaza.cxtl.exchanges.binance.lib;

import brivaza.cxtl.common.AbstractStreamFactory;
import brivaza.cxtl.common.EnvironmentType;
import brivaza.cxtl.common.auth.Credentials;
import brivaza.cxtl.common.codec.Codec;
import brivaza.cxtl.common.codec.JacksonCodec;
import brivaza.cxtl.common.stream.core.WebsocketConnection;
import brivaza.cxtl.exchanges.a.specification.domain.AssetClass;
import brivaza.cxtl.exchanges.a.specification.domain.Exchange;
import brivaza.cxtl.exchanges.binance.fapi.domain.stream.BinanceInboundContainer;
import brivaza.cxtl.exchanges.binance.fapi.domain.stream.BinanceOutboundMessage;

import java.net.URI;
import java.util.Map;

import lombok.NonNull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BinanceStreamFactory
        extends AbstractStreamFactory<BinanceOutboundMessage, BinanceInboundContainer, BinanceStreamFactory> {

    private static final Logger LOGGER = LoggerFactory.getLogger(BinanceStreamFactory.class);

    /**
     * Lookup is by environment, then by asset class. An environment or asset class missing from
     * the table yields null, and the chained call then throws NullPointerException. PERP_INVERSE
     * and FUTURE share one endpoint in each environment.
     */
    private static final Map<EnvironmentType, Map<AssetClass, URI>> URLS =
            Map.of(
                    EnvironmentType.PROD, Map.of(
                            AssetClass.PERP, URI.create("wss://fstream.binance.com/ws"),
                            AssetClass.PERP_INVERSE, URI.create("wss://dstream.binance.com/ws"),
                            AssetClass.FUTURE, URI.create("wss://dstream.binance.com/ws"),
                            AssetClass.SPOT, URI.create("wss://stream.binance.com/ws")
                    ),
                    EnvironmentType.TEST_NET, Map.of(
                            AssetClass.PERP, URI.create("wss://stream.binancefuture.com/ws"),
                            AssetClass.PERP_INVERSE, URI.create("wss://dstream.binancefuture.com/ws"),
                            AssetClass.FUTURE, URI.create("wss://dstream.binancefuture.com/ws"),
                            // spot uses the production stream on testnet
                            AssetClass.SPOT, URI.create("wss://stream.binance.com/ws")
                    ),
                    EnvironmentType.UNIT_TEST, Map.of(
                            AssetClass.PERP, URI.create("ws://localhost:8088/binance/fstream/ws"),
                            AssetClass.PERP_INVERSE, URI.create("ws://localhost:8088/binance/dstream/ws"),
                            AssetClass.FUTURE, URI.create("ws://localhost:8088/binance/dstream/ws"),
                            AssetClass.SPOT, URI.create("ws://localhost:8088/binance/stream/ws")
                    )
            );

    /**
     * One codec instance is shared by every factory and handed to the base constructor.
     */
    private static final Codec<Object> CODEC = new JacksonCodec();
    private final EnvironmentType env;
    private BinanceCex cex;

    public BinanceStreamFactory(EnvironmentType env) {
        super(Exchange.BINANCE, CODEC, BinanceInboundContainer.class);
        this.env = env;
    }

    /**
     * Fluent setter. Without it, createPrivateStream throws IllegalStateException before any
     * network call.
     */
    public BinanceStreamFactory cex(BinanceCex cex) {
        this.cex = cex;
        return this;
    }

    public static BinanceStreamFactory prod() {
        return new BinanceStreamFactory(EnvironmentType.PROD);
    }

    @Override
    protected BinanceStreamFactory me() {
        return this;
    }

    public WebsocketConnection<BinanceOutboundMessage, BinanceInboundContainer> createPrivateStream(@NonNull Credentials credentials, @NonNull AssetClass assetClass) {
        if (cex == null) {
            throw new IllegalStateException("A BinanceCex must be set to create a private websocket for Binance");
        }

        // first, we need to acquire a listen key.
        var listenKey = cex.createListenKey(credentials, assetClass).block();
        // block waits for the key. An empty result gives null, so both a missing response and a
        // response without a key end in the IllegalStateException below.
        if (listenKey != null && listenKey.getListenKey() != null) {
            // start a background task that refreshes the listen key at a fixed interval
            ping(600000L, () -> cex.refreshListenKey(credentials, assetClass).subscribe(), false);

            // now, we can construct the private stream
            var url = URLS.get(env).get(assetClass).toString() + "/" + listenKey.getListenKey();
            // The key is appended as a path segment, so a base ending in /ws with key k gives
            // .../ws/k. The key must be fetched first because the address embeds it.
            return newPrivateWebsocketWithProxy(URI.create(url), httpProxy, null, session -> {
                // Runs each time the connection reports opening and blocks that callback until a
                // new key request completes. Its result is discarded, so the URL keeps the
                // original key.
                session.onConnectionOpened(() -> {
                    // when we successfully connect to the websocket, we need to bump the timeout on the
                    // listen key
                    cex.createListenKey(credentials, assetClass).block();
                    LOGGER.info("Binance private stream opened for {}", assetClass);
                });
                return session;
            });
        } else {
            throw new IllegalStateException("Could not get a listen key for Binance");
        }
    }

    public WebsocketConnection<BinanceOutboundMessage, BinanceInboundContainer> createPublicStream(AssetClass assetClass) {
        // Needs no key or cex. A null asset class makes the Map.of lookup throw
        // NullPointerException.
        return newPublicWebsocket(URLS.get(env).get(assetClass), null);
    }
}
