/*
 * Creates public websocket connections that send HyperliquidOutboundMessage values and decode
 * incoming frames into HyperliquidInboundContainer with a Jackson codec. Each factory is bound to
 * one base URI, PROD by default; create and prod are shorthands for the constructors. createStream
 * opens a new connection to that URI on every call.
 */
package brivaza.cxtl.exchanges.hyperliquid.api.v0.lib;

import brivaza.cxtl.common.AbstractStreamFactory;
import brivaza.cxtl.common.EnvironmentType;
import brivaza.cxtl.common.codec.Codec;
import brivaza.cxtl.common.codec.JacksonCodec;
import brivaza.cxtl.common.stream.core.WebsocketConnection;
import brivaza.cxtl.exchanges.a.specification.domain.Exchange;
import brivaza.cxtl.exchanges.hyperliquid.api.v0.domain.stream.HyperliquidInboundContainer;
import brivaza.cxtl.exchanges.hyperliquid.api.v0.domain.stream.HyperliquidOutboundMessage;

import java.net.URI;
import java.util.List;
import java.util.Map;

public class HyperliquidStreamFactory
		extends AbstractStreamFactory<HyperliquidOutboundMessage, HyperliquidInboundContainer, HyperliquidStreamFactory> {

	private static final String webSocketUrl = "wss://api.hyperliquid.xyz/ws";
	
	public static final URI PROD = URI.create(webSocketUrl);
	public static final URI TEST_NET = URI.create("wss://api.hyperliquid-testnet.xyz/ws");
	public static final URI UNIT_TEST = URI.create("ws://localhost:8088/hyperliquid/ws");
	
	/**
	 * Each environment lists exactly one websocket URI.
	 */
	public static final Map<EnvironmentType, List<URI>> ENVIRONMENTS =
			Map.of(
					EnvironmentType.PROD, List.of(PROD),
					EnvironmentType.TEST_NET, List.of(TEST_NET),
					EnvironmentType.UNIT_TEST, List.of(UNIT_TEST)
					);
	
	/**
	 * Being static, this single codec instance is shared by every factory.
	 */
	private static final Codec<Object> CODEC = new JacksonCodec();
	
	private final URI baseUri;

	/**
	 * Defaults to PROD, the same result as prod().
	 */
	public HyperliquidStreamFactory() {
		this(PROD);
	}

	public HyperliquidStreamFactory(URI baseUri) {
		super(Exchange.HYPERLIQUID, CODEC, HyperliquidInboundContainer.class);
		this.baseUri = baseUri;
	}

	public static HyperliquidStreamFactory create(URI uri) {
		return new HyperliquidStreamFactory(uri);
	}

	public static HyperliquidStreamFactory prod() {
		return new HyperliquidStreamFactory(PROD);
	}

	@Override
	protected HyperliquidStreamFactory me() {
		return this;
	}

	public WebsocketConnection<HyperliquidOutboundMessage, HyperliquidInboundContainer> createStream() {
		return newPublicWebsocket(URI.create(baseUri.toString()), null);
	}
}
