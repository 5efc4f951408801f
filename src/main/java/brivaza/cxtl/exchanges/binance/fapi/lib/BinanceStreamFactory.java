/*
 * Creates Binance websocket connections for each environment and asset class on top of
 * AbstractStreamFactory. Public streams use the mapped URL directly. Private streams first need a
 * BinanceCex set through cex(...) and credentials set on the factory. They then fetch a listen key
 * synchronously, schedule its periodic refresh, and append the key to the stream URL.
 */
package brivaza.cxtl.exchanges.binance.fapi.lib;

import brivaza.cxtl.common.AbstractStreamFactory;
import brivaza.cxtl.common.EnvironmentType;
import brivaza.cxtl.common.codec.Codec;
import brivaza.cxtl.common.codec.JacksonCodec;
import brivaza.cxtl.common.stream.core.WebsocketConnection;
import brivaza.cxtl.exchanges.a.specification.domain.AssetClass;
import brivaza.cxtl.exchanges.a.specification.domain.Exchange;
import brivaza.cxtl.exchanges.binance.fapi.domain.ListenKey;
import brivaza.cxtl.exchanges.binance.fapi.domain.stream.BinanceInboundContainer;
import brivaza.cxtl.exchanges.binance.fapi.domain.stream.BinanceOutboundMessage;

import java.net.URI;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BinanceStreamFactory extends AbstractStreamFactory<BinanceOutboundMessage, BinanceInboundContainer, BinanceStreamFactory> {

    private static final Logger LOGGER = LoggerFactory.getLogger(BinanceStreamFactory.class);

    private static final Map<EnvironmentType, Map<AssetClass, URI>> URLS =
            Map.of(
                    EnvironmentType.PROD, Map.of(
                            AssetClass.PERP, URI.create("wss://fstream.binance.com/ws"),
                            AssetClass.PERP_INVERSE, URI.create("wss://fstream.binance.com/ws"),
                            AssetClass.FUTURE, URI.create("wss://fstream.binance.com/ws"),
                            AssetClass.SPOT, URI.create("wss://stream.binance.com/ws")
                    ),
                    EnvironmentType.TEST_NET, Map.of(
                            AssetClass.PERP, URI.create("wss://stream.binancefuture.com/ws"),
                            AssetClass.PERP_INVERSE, URI.create("wss://stream.binancefuture.com/ws"),
                            AssetClass.FUTURE, URI.create("wss://stream.binancefuture.com/ws"),
                            AssetClass.SPOT, URI.create("wss://stream.binance.com/ws")
                    )
            );

    /**
     * A single static codec shared by every factory instance and passed to the superclass.
     */
    private static final Codec<Object> CODEC = new JacksonCodec();

    private final EnvironmentType env;
    /**
     * Null until cex(...) is called, and only createPrivateStream needs it.
     */
    private BinanceCex cex;

    public BinanceStreamFactory(EnvironmentType env) {
        super(Exchange.BINANCE, CODEC, BinanceInboundContainer.class);
        this.env = env;
    }

    public BinanceStreamFactory cex(BinanceCex cex) {
        this.cex = cex;
        return this;
    }

    /**
     * A shortcut for a PROD factory; cex and credentials must still be supplied before a private
     * stream can be created.
     */
    public static BinanceStreamFactory prod() {
        return new BinanceStreamFactory(EnvironmentType.PROD);
    }

    @Override
    protected BinanceStreamFactory me() {
        return this;
    }

    public WebsocketConnection<BinanceOutboundMessage, BinanceInboundContainer> createPrivateStream(
            AssetClass assetClass) {
        // Both checks run before any network call, so a misconfigured factory fails fast without
        // creating a listen key.
        if (this.cex == null) {
            throw new IllegalStateException("A BinanceCex must be set to create a private websocket for Binance");
        }
        if (this.credentials == null) {
            throw new IllegalStateException("Credentials must be set to create a private websocket for Binance");
        }
        // block() waits on the calling thread for the REST reply, so this method must not run on a
        // thread that is not allowed to block.
        ListenKey listenKey = cex.createListenKey(credentials).block();
        if (listenKey == null || listenKey.getListenKey() == null) {
            throw new IllegalStateException("Could not get a listen key for Binance");
        }
        // keep the listen key alive by refreshing it every 10 minutes
        ping(600_000L, () -> cex.refreshListenKey(this.credentials).subscribe(), false);
        String url = URLS.get(env).get(assetClass).toString() + "/" + listenKey.getListenKey();
        return newPrivateWebsocketWithProxy(URI.create(url), httpProxy, null);
    }

    public WebsocketConnection<BinanceOutboundMessage, BinanceInboundContainer> createPublicStream(AssetClass assetClass) {
        // Needs no listen key or credentials; an asset class absent from URLS passes a null URI
        // on.
        return newPublicWebsocket(URLS.get(env).get(assetClass), null);
    }

}
