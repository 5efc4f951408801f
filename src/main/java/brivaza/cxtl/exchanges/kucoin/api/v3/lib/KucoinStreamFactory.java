/*
 * Creates KuCoin websocket connections. It first fetches a connect token from a KucoinCex, builds
 * the endpoint URI from that token, and hands the URI to the base factory's public or private
 * websocket builder. The cex must be set through cex before either create method is called, or
 * kucoinCex is null when they run. Both create methods call block, so the calling thread waits for
 * the token REST round trip before a connection is returned.
 */
package brivaza.cxtl.exchanges.kucoin.api.v3.lib;

import brivaza.cxtl.common.AbstractStreamFactory;
import brivaza.cxtl.common.EnvironmentType;
import brivaza.cxtl.common.auth.Credentials;
import brivaza.cxtl.common.codec.Codec;
import brivaza.cxtl.common.codec.JacksonCodec;
import brivaza.cxtl.common.stream.core.WebsocketConnection;
import brivaza.cxtl.exchanges.a.specification.domain.AssetClass;
import brivaza.cxtl.exchanges.a.specification.domain.Exchange;
import brivaza.cxtl.exchanges.kucoin.api.v3.domain.response.ConnectToken;
import brivaza.cxtl.exchanges.kucoin.api.v3.domain.stream.KucoinInboundContainer;
import brivaza.cxtl.exchanges.kucoin.api.v3.domain.stream.KucoinOutboundMessage;

import java.net.URI;

public class KucoinStreamFactory extends AbstractStreamFactory<KucoinOutboundMessage, KucoinInboundContainer, KucoinStreamFactory> {
    /**
     * A single static JacksonCodec is shared by every factory instance and passed to the
     * superclass.
     */
    private static final Codec<Object> CODEC = new JacksonCodec();
    private final EnvironmentType env;
    KucoinCex kucoinCex;

    public KucoinStreamFactory(EnvironmentType env) {
        super(Exchange.KUCOIN, CODEC, KucoinInboundContainer.class);
        this.env = env;
    }

    /**
     * Fluent setter returning this so it can be chained after prod() or the constructor.
     */
    public KucoinStreamFactory cex(KucoinCex kucoinCex) {
        this.kucoinCex = kucoinCex;
        return this;
    }

    public static KucoinStreamFactory prod() {
        return new KucoinStreamFactory(EnvironmentType.PROD);
    }

    @Override
    protected KucoinStreamFactory me() {
        return this;
    }

    public WebsocketConnection<KucoinOutboundMessage, KucoinInboundContainer> createPublicStream(AssetClass assetClass) {
        // Only the first instance server is used, and an empty server list throws
        // IndexOutOfBoundsException. For example, endpoint E with token T at millisecond 1000
        // yields 'E?token=T&connectId=1000'.
        return this.kucoinCex.getPublicConnectToken(assetClass)
                .map(connectToken -> connectToken.getInstanceServers().get(0).getEndpoint() + "?token=" + connectToken.getToken() + "&connectId=" +System.currentTimeMillis())
                .map(uri -> this.newPublicWebsocket(URI.create(uri), null))
                .block();
    }

    public WebsocketConnection<KucoinOutboundMessage, KucoinInboundContainer> createPrivateStream(Credentials credentials, AssetClass assetClass) {
        // Builds the URI the same way as the public stream, but fetches the token with the
        // caller's credentials and opens the connection as private.
        return this.kucoinCex.getPrivateConnectToken(credentials, assetClass)
                .map(connectToken -> connectToken.getInstanceServers().get(0).getEndpoint() + "?token=" + connectToken.getToken() + "&connectId=" +System.currentTimeMillis())
                .map(uri -> this.newPrivateWebsocket(URI.create(uri), null))
                .block();
    }
}
