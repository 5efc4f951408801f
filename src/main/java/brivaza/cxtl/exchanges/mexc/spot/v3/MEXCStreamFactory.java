/*
 * Creates MEXC websocket connections that share one Jackson codec, a 30-second stale window and a
 * ping sent every minute. Public streams connect straight to the base URI. Private streams need
 * cex(...) to be called first. They then block on a REST call for a listen key and connect to the
 * base URI with that key as the query.
 */
package brivaza.cxtl.exchanges.mexc.spot.v3;

import brivaza.cxtl.common.AbstractStreamFactory;
import brivaza.cxtl.common.auth.Credentials;
import brivaza.cxtl.common.codec.Codec;
import brivaza.cxtl.common.codec.JacksonCodec;
import brivaza.cxtl.common.stream.core.WebsocketConnection;
import brivaza.cxtl.exchanges.a.specification.domain.Exchange;
import brivaza.cxtl.exchanges.mexc.spot.v3.domain.WSListenKey;
import brivaza.cxtl.exchanges.mexc.spot.v3.domain.enums.WSMethod;

import java.net.URI;
import java.util.concurrent.TimeUnit;

import lombok.NonNull;
import lombok.SneakyThrows;

public class MEXCStreamFactory
    extends AbstractStreamFactory<MEXCOutboundMessage, MEXCInboundContainer, MEXCStreamFactory> {
  public static final URI PROD = URI.create("wss://wbs.mexc.com/ws");
  /**
   * One shared ping message, returned by the supplier each time a ping is due.
   */
  public static final MEXCOutboundMessage PING =
      new MEXCOutboundMessage().setMethod(WSMethod.PING);
  private static final Codec<Object> CODEC = new JacksonCodec();
  private URI baseUri;
  private MEXCCex cex;

  public MEXCStreamFactory(URI baseUri) {
    super(Exchange.MEXC, CODEC, MEXCInboundContainer.class);
    this.baseUri = baseUri;
    this.staleWindow(TimeUnit.SECONDS.toMillis(30));
    this.ping(TimeUnit.MINUTES.toMillis(1), () -> PING);
  }

  @Override
  protected MEXCStreamFactory me() {
    return this;
  }

  /**
   * Must be called before createPrivateStream, which needs it to fetch the listen key.
   */
  public MEXCStreamFactory cex(MEXCCex cex) {
    this.cex = cex;
    return this;
  }

  public WebsocketConnection<MEXCOutboundMessage, MEXCInboundContainer> createPublicStream() {
    return super.newPublicWebsocket(this.baseUri, null);
  }

  @SneakyThrows
  public WebsocketConnection<MEXCOutboundMessage, MEXCInboundContainer> createPrivateStream(
      @NonNull Credentials credentials, long timestamp) {
    if (cex == null) {
      throw new IllegalStateException(
          "A MEXCCex must be set to create a private websocket for MEXC");
    }
    // block() makes this call synchronous on the caller's thread. A failed REST call surfaces here
    // as the CxtlApiException produced by MEXCCex.
    final WSListenKey listenKey = cex.createListenKey(credentials, timestamp).block();
    if (listenKey == null || listenKey.getListenKey() == null) {
      throw new IllegalStateException("Could not get a listen key for MEXC");
    }

    // the private stream is addressed by the listen key passed as a query parameter
    final URI uriWithKey =
        new URI(
            baseUri.getScheme(),
            baseUri.getUserInfo(),
            baseUri.getHost(),
            baseUri.getPort(),
            baseUri.getPath(),
            "listenKey=" + listenKey.getListenKey(),
            baseUri.getFragment());
    return super.newPrivateWebsocket(uriWithKey, null);
  }
}
