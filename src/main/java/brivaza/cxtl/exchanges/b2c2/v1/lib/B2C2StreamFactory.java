/*
 * Opens websocket connections to a B2C2 quote endpoint that send B2C2OutboundMessage frames and
 * decode inbound frames into B2C2InboundContainer through one shared Jackson codec. The
 * constructor fixes the target URI and sets a 30-second stale window. createPrivateStream then
 * hands that URI and an authorization header to the base class's private websocket builder. me()
 * returns this so the base class's chained setters keep this subtype.
 */
package brivaza.cxtl.exchanges.b2c2.v1.lib;

import brivaza.cxtl.common.AbstractStreamFactory;
import brivaza.cxtl.common.auth.Credentials;
import brivaza.cxtl.common.codec.Codec;
import brivaza.cxtl.common.codec.JacksonCodec;
import brivaza.cxtl.common.stream.core.WebsocketConnection;
import brivaza.cxtl.exchanges.a.specification.domain.Exchange;
import brivaza.cxtl.exchanges.b2c2.v1.domain.B2C2InboundContainer;
import brivaza.cxtl.exchanges.b2c2.v1.domain.B2C2OutboundMessage;

import java.net.URI;
import java.util.List;
import java.util.concurrent.TimeUnit;

import lombok.NonNull;

public class B2C2StreamFactory
    extends AbstractStreamFactory<B2C2OutboundMessage, B2C2InboundContainer, B2C2StreamFactory> {
    public static final URI UAT = URI.create("wss://socket.uat.b2c2.net/quotes");
    public static final URI PROD = URI.create("wss://socket.b2c2.net/quotes");
    private static final Codec<Object> CODEC = new JacksonCodec();
    /**
     * Target URI for every stream this factory opens, usually UAT or PROD.
     */
    private final URI baseUri;

    public B2C2StreamFactory(URI baseUri) {
        super(Exchange.B2C2, CODEC, B2C2InboundContainer.class);
        this.baseUri = baseUri;
        // Converts 30 seconds to 30000 milliseconds before handing it to the base class.
        this.staleWindow(TimeUnit.SECONDS.toMillis(30), true); // enable staleness checker
    }

    @Override
    protected B2C2StreamFactory me() {
        return this;
    }

    public WebsocketConnection<
        B2C2OutboundMessage,
        B2C2InboundContainer> createPrivateStream(@NonNull Credentials credentials) {
        // Only the API key is used; the header value becomes "Token " followed by it.
        return newPrivateWebsocket(
            this.baseUri,
            h -> h.put("Authorization", List.of("Token " + credentials.getApiKey()))
        );
    }
}
