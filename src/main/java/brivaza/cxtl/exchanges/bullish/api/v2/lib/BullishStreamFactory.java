/*
 * Builds websocket connections for the exchange. Public market-data and trade streams need only
 * the base URI. Private streams carry a JWT cookie fetched through the BullishRestClient supplied
 * with restClient(), so that call must come before any private stream is created. The constructor
 * applies one shared PING message and a stale window to the base class, and every stream URL is
 * the base URI plus a trading-api path.
 */
package brivaza.cxtl.exchanges.bullish.api.v2.lib;

import brivaza.cxtl.common.AbstractStreamFactory;
import brivaza.cxtl.common.EnvironmentType;
import brivaza.cxtl.common.auth.Credentials;
import brivaza.cxtl.common.codec.Codec;
import brivaza.cxtl.common.codec.JacksonCodec;
import brivaza.cxtl.common.stream.core.WebsocketConnection;
import brivaza.cxtl.common.stream.managed.OutboundMessage;
import brivaza.cxtl.exchanges.a.specification.domain.Exchange;
import brivaza.cxtl.exchanges.bullish.api.v2.domain.stream.BullishInboundContainer;
import brivaza.cxtl.exchanges.bullish.api.v2.domain.stream.BullishOutboundMessage;
import brivaza.cxtl.exchanges.bullish.api.v2.domain.stream.NoParamsOutboundMessage;

import java.net.URI;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import lombok.NonNull;

public class BullishStreamFactory
        extends AbstractStreamFactory<
        BullishOutboundMessage<?>,
        BullishInboundContainer,
        BullishStreamFactory> {

    /**
     * A single immutable ping message, returned by the supplier passed to ping() for every
     * connection.
     */
    private static final NoParamsOutboundMessage PING = new NoParamsOutboundMessage(
            BullishOutboundMessage.MethodType.PING,
            OutboundMessage.MessageType.PING
    );
    private static final Codec<Object> CODEC = new JacksonCodec();

    public static final URI PROD = URI.create("wss://api.exchange.bullish.com");
    public static final URI REGISTERED = URI.create("wss://registered.api.exchange.bullish.com");
    public static final URI SECURITY_SANDBOX = URI.create("wss://api.bugbounty.bullish.com");
    public static final URI TEST_NET = URI.create("wss://api.simnext.bullish-test.com");
    public static final URI UNIT_TEST = URI.create("ws://localhost:8088/bullish");

    private static final Map<EnvironmentType, List<URI>> ENVIRONMENTS = Map.of(
            EnvironmentType.PROD,
            List.of(PROD, REGISTERED),
            EnvironmentType.TEST_NET,
            List.of(TEST_NET, SECURITY_SANDBOX),
            EnvironmentType.UNIT_TEST,
            List.of(UNIT_TEST)
    );


    /**
     * Stays null until restClient() is called; privateStream refuses to build without it.
     */
    private BullishRestClient client;
    private URI baseUri;

    public BullishStreamFactory(URI baseUri) {
        super(Exchange.BULLISH, CODEC, BullishInboundContainer.class);
        // The keepalive and staleness settings are applied once here, so every connection from
        // this factory shares them.
        ping(15000L, () -> PING);
        staleWindow(60000L);
        this.baseUri = baseUri;
    }

    /**
     * Defaults to the production websocket host.
     */
    public BullishStreamFactory() {
        this(PROD);
    }

    public static BullishStreamFactory create(URI uri) {
        return new BullishStreamFactory(uri);
    }

    public static BullishStreamFactory prod() {
        return new BullishStreamFactory();
    }

    /**
     * Returns this for chaining. Its session cache is what private streams reuse for their JWT.
     */
    public @NonNull BullishStreamFactory restClient(BullishRestClient client) {
        this.client = client;
        return me();
    }

    @Override
    protected BullishStreamFactory me() {
        return this;
    }

    /**
     * Unlike the no-argument overload, this one uses the private market-data path authenticated by
     * the JWT cookie.
     */
    public WebsocketConnection<BullishOutboundMessage<?>, BullishInboundContainer> createBboStream(@NonNull Credentials credentials) {
        return privateStream("market-data", credentials);
    }

    public WebsocketConnection<BullishOutboundMessage<?>, BullishInboundContainer> createBboStream() {
        return publicMarketData();
    }

    /**
     * Same public order-book URL as createBboStream(); the two differ only in name.
     */
    public WebsocketConnection<BullishOutboundMessage<?>, BullishInboundContainer> createOrderBookStream() {
        return publicMarketData();
    }

    public WebsocketConnection<BullishOutboundMessage<?>, BullishInboundContainer> createPublicTradesStream(String symbol) {
        // The symbol is appended unescaped, and no header callback is given, so no authentication
        // is sent.
        String url = baseUri.toString() + "/trading-api/v1/market-data/trades/" + symbol;
        return newPublicWebsocket(URI.create(url), null);
    }


    public WebsocketConnection<BullishOutboundMessage<?>, BullishInboundContainer> createPrivateStream(@NonNull Credentials credentials) {
        // The trading account id from the credentials is sent as a query parameter on the
        // private-data path.
        return privateStream("private-data?tradingAccountId=" + credentials.getAccount(), credentials);
    }

    private WebsocketConnection<BullishOutboundMessage<?>, BullishInboundContainer> publicMarketData() {
        String url = baseUri.toString() + "/trading-api/v1/market-data/orderbook";
        return newPublicWebsocket(URI.create(url), null);
    }

    private WebsocketConnection<BullishOutboundMessage<?>, BullishInboundContainer> privateStream(String type, @NonNull Credentials credentials) {
        if (credentials == null) {
            throw new IllegalStateException("Credentials must be set to create a private websocket for Bullish");
        }

        if (client == null) {
            throw new IllegalStateException("A BullishRestClient must be set to create a private websocket for Bullish");
        }

        // type may already carry a query string, as in the private-data account parameter.
        String url = baseUri.toString() + "/trading-api/v1/" + type;

        return newPrivateWebsocket(URI.create(url), headers -> {
            // The header callback blocks on initOrGet, so building headers can perform a
            // synchronous HTTP login. If the rest client's cached token has not expired, no login
            // is made.
            String jwtToken = Objects.requireNonNull(client.initOrGet(credentials).block()).getJwtToken();
            headers.put("Cookie", List.of("JWT_COOKIE=" + jwtToken));
        });
    }
}
