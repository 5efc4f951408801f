/*
 * Creates Bybit v5 websocket connections from a base URI: public streams per asset-class category
 * and a private stream that logs in with signed credentials. The constructor hands the base
 * factory a shared Jackson codec and the inbound container type. It also registers a PING message
 * supplier with a 15_000 interval, so every connection from this factory shares that setup.
 */
package brivaza.cxtl.exchanges.bybit.api.v5.lib;

import brivaza.cxtl.common.AbstractStreamFactory;
import brivaza.cxtl.common.EnvironmentType;
import brivaza.cxtl.common.auth.Credentials;
import brivaza.cxtl.common.codec.Codec;
import brivaza.cxtl.common.codec.JacksonCodec;
import brivaza.cxtl.common.security.HmacUtils;
import brivaza.cxtl.common.stream.core.WebsocketConnection;
import brivaza.cxtl.common.stream.managed.ManagedWsSession;
import brivaza.cxtl.common.stream.managed.OutboundMessage;
import brivaza.cxtl.exchanges.a.specification.domain.AssetClass;
import brivaza.cxtl.exchanges.a.specification.domain.Exchange;
import brivaza.cxtl.exchanges.bybit.api.v5.domain.stream.ByBitOutboundMessage;
import brivaza.cxtl.exchanges.bybit.api.v5.domain.stream.BybitInboundContainer;
import brivaza.cxtl.exchanges.bybit.api.v5.domain.types.Category;

import java.net.Proxy;
import java.net.URI;
import java.time.Instant;
import java.util.List;
import java.util.Map;

/**
 * Handles Bybit's subscriptions
 */
public class BybitStreamFactory extends AbstractStreamFactory<ByBitOutboundMessage, BybitInboundContainer, BybitStreamFactory> {

    /**
     * One PING instance is returned by the ping supplier each time it is asked for a heartbeat
     * message.
     */
    private final static ByBitOutboundMessage PING = new ByBitOutboundMessage(OutboundMessage.MessageType.PING);
    public static final URI PROD = URI.create("wss://stream.bybit.com/v5");
    public static final URI TEST_NET = URI.create("wss://stream-testnet.bybit.com/v5");
    public static final URI UNIT_TEST = URI.create("ws://localhost:8088/bybit");

    public static final Map<EnvironmentType, List<URI>> ENVIRONMENTS = Map.of(
            EnvironmentType.PROD, List.of(PROD),
            EnvironmentType.TEST_NET, List.of(TEST_NET),
            EnvironmentType.UNIT_TEST, List.of(UNIT_TEST)
    );

    /**
     * Static codec shared by all factory instances.
     */
    private static final Codec<Object> CODEC = new JacksonCodec();

    private URI baseUri;

    /**
     * Defaults to the production URI.
     */
    public BybitStreamFactory() {
        this(PROD);
    }

    public BybitStreamFactory(URI baseUri) {
        super(Exchange.BYBIT, CODEC, BybitInboundContainer.class);
        this.baseUri = baseUri;
        ping(15_000L, () -> PING);
    }

    public static BybitStreamFactory create(URI uri) {
        return new BybitStreamFactory(uri);
    }

    public static BybitStreamFactory prod() {
        return new BybitStreamFactory(PROD);
    }

    @Override
    protected BybitStreamFactory me() {
        return this;
    }

    public WebsocketConnection<ByBitOutboundMessage, BybitInboundContainer> createPrivateStream(Credentials credentials) {
        return createPrivateStream(credentials, httpProxy);
    }

    public WebsocketConnection<ByBitOutboundMessage, BybitInboundContainer> createPrivateStream(Credentials credentials, Proxy httpProxy) {
        // Fails before any connection is made if no credentials were supplied.
        if (credentials == null) {
            throw new IllegalStateException("Credentials must be set to create a private websocket for Bybit");
        }
        String url = baseUri.toString() + "/private";
        return newPrivateWebsocket(URI.create(url), null, httpProxy, session -> {
            // login message signed over "GET/realtime" plus an expiry timestamp
            session.enableLogin(() -> {
                // Expiry is ten seconds after the current epoch millisecond. Because the lambda
                // runs again on each invocation, every login message gets a fresh expiry and
                // signature; for example, now 5000 gives expires 15000 and payload
                // GET/realtime15000.
                final long expires = Instant.now().toEpochMilli() + 10_000;
                final String payload = "GET/realtime" + expires;
                String signature = HmacUtils.sign(credentials, payload);
                final ByBitOutboundMessage request = new ByBitOutboundMessage(OutboundMessage.MessageType.LOGON);
                // Login arguments go in the order API key, expiry, signature.
                request.setArgs(List.of(credentials.getApiKey(), expires, signature));
                return request;
            });
            return session;
        });
    }

    public WebsocketConnection<ByBitOutboundMessage, BybitInboundContainer> createPublicStream(AssetClass assetClass) {
        Category category = Category.from(assetClass);
        String url = baseUri.toString() + "/public/" + category;
        return newPublicWebsocket(URI.create(url), null);
    }

}
