/*
 * Builds WooX websocket connections for a base URI, defaulting to production, with Jackson
 * encoding, WooXInboundContainer decoding and Pong replies set up at construction. Stream URLs
 * embed an application id. That id is fetched from the balances endpoint through a WooXRestClient,
 * which must first be set with restClient unless the caller passes the id directly. Private
 * sessions log in with an HMAC-signed AuthenticationRequest, built fresh each time the session
 * requests one.
 */
package brivaza.cxtl.exchanges.woox.api.vX.lib;

import brivaza.cxtl.common.AbstractStreamFactory;
import brivaza.cxtl.common.EnvironmentType;
import brivaza.cxtl.common.auth.Credentials;
import brivaza.cxtl.common.codec.Codec;
import brivaza.cxtl.common.codec.JacksonCodec;
import brivaza.cxtl.common.security.HmacUtils;
import brivaza.cxtl.common.stream.core.WebsocketConnection;
import brivaza.cxtl.common.stream.managed.ManagedWsSession;
import brivaza.cxtl.exchanges.a.specification.domain.Exchange;
import brivaza.cxtl.exchanges.woox.api.vX.domain.data.AssetInfo;
import brivaza.cxtl.exchanges.woox.api.vX.domain.stream.AuthenticationRequest;
import brivaza.cxtl.exchanges.woox.api.vX.domain.stream.Pong;
import brivaza.cxtl.exchanges.woox.api.vX.domain.stream.WooXInboundContainer;
import brivaza.cxtl.exchanges.woox.api.vX.domain.stream.WooXOutboundMessage;

import java.net.URI;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import lombok.NonNull;

public class WooXStreamFactory extends
        AbstractStreamFactory<WooXOutboundMessage, WooXInboundContainer, WooXStreamFactory> {
    private static final Codec<Object> CODEC = new JacksonCodec();
    public static final URI PROD = URI.create("wss://wss.woo.org");
    public static final URI TEST_NET = URI.create("wss://wss.staging.woo.org");
    public static final URI UNIT_TEST = URI.create("ws://localhost:8088/woox");
    private static final Map<EnvironmentType, List<URI>> ENVIRONMENTS = Map.of(
            EnvironmentType.PROD, List.of(PROD),
            EnvironmentType.TEST_NET, List.of(TEST_NET),
            EnvironmentType.UNIT_TEST, List.of(UNIT_TEST)
    );

    /**
     * Set after construction; only getApplicationId reads it, and it throws IllegalStateException
     * when this is still null.
     */
    private WooXRestClient client;
    private final URI baseUri;


    public WooXStreamFactory(URI baseUri) {
        super(Exchange.WOO, CODEC, WooXInboundContainer.class);
        pong(Pong::new);
        this.baseUri = baseUri;
    }
    public WooXStreamFactory() {
        this(PROD);
    }

    public static WooXStreamFactory create(URI uri) {
        return new WooXStreamFactory(uri);
    }

    public static WooXStreamFactory prod() {
        return new WooXStreamFactory();
    }

    @NonNull public WooXStreamFactory restClient(WooXRestClient client) {
        this.client = client;
        return me();
    }

    protected ManagedWsSession<WooXOutboundMessage, WooXInboundContainer>
    createPrivateSession(@NonNull String id, @NonNull Credentials credentials) {
        // Attaches a login supplier instead of a ready message, so the signature timestamp is
        // taken when the session logs in rather than when it is created.
        ManagedWsSession<WooXOutboundMessage, WooXInboundContainer> session = super.createSession(id, null);
        session.enableLogin(() -> loginRequest(credentials));
        return session;
    }

    @NonNull private WooXOutboundMessage loginRequest(Credentials credentials) {
        long ts = System.currentTimeMillis();
        // Signs only a bar followed by the timestamp, the same layout as the v1 REST payload with
        // an empty body.
        String sign = HmacUtils.sign(credentials, "|" + ts);
        AuthenticationRequest.Params params =
                new AuthenticationRequest.Params(credentials.getApiKey(), sign, ts);
        return new AuthenticationRequest(params);
    }

    public WebsocketConnection<WooXOutboundMessage, WooXInboundContainer> newPublicWebsocket(@NonNull Credentials credentials) {
        // Resolving the application id here blocks the calling thread on a balances request.
        String uri = String.format("%s/ws/stream/%s", baseUri.toString(), getApplicationId(credentials));
        return super.newPublicWebsocket(URI.create(uri), null);
    }

    public WebsocketConnection<WooXOutboundMessage, WooXInboundContainer> newPublicWebsocket(@NonNull String applicationId) {
        String uri = String.format("%s/ws/stream/%s", baseUri.toString(), applicationId);
        return super.newPublicWebsocket(URI.create(uri), null);
    }

    public WebsocketConnection<WooXOutboundMessage, WooXInboundContainer> newPrivateWebsocket(@NonNull Credentials credentials) {
        String url = String.format("%s/v2/ws/private/stream/%s", baseUri, getApplicationId(credentials));
        // Uses the inherited httpProxy and installs the same login supplier as
        // createPrivateSession on the session the base class builds.
        return newPrivateWebsocket(URI.create(url), null, httpProxy, session -> {
            session.enableLogin(() -> loginRequest(credentials));
            return session;
        });
    }

    private String getApplicationId(@NonNull Credentials credentials) {
        if (client == null) {
            throw new IllegalStateException("You need to explicitly set a set WooXRestClient to lookup the applicationId");
        }
        // Blocks until the balances response arrives. An error from that call is rethrown here,
        // and an empty result raises NullPointerException.
        return Objects.requireNonNull(client.getAssets(credentials).block()).getApplicationId();
    }

    @Override protected WooXStreamFactory me() {
        return this;
    }
}
