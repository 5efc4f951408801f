/*
 * Adapts the exchange's two JSON POST endpoints to the generic Cex and market-data interfaces.
 * Reads such as tickers, trades and orders go to /info; placing and cancelling go to /exchange as
 * signed actions. Before placing or cancelling, the meta ticker list is fetched to turn a symbol
 * into its asset index, then the action is signed with the caller's secret key and a millisecond
 * nonce. Every call passes through the nested RestClientAdapter, which unwraps the response
 * envelope, turns failures into CxtlApiException and reports the outcome to the metrics logger.
 */
package brivaza.cxtl.exchanges.hyperliquid.api.v0.lib;

import brivaza.cxtl.common.auth.Credentials;
import brivaza.cxtl.common.exception.CxtlApiException;
import brivaza.cxtl.common.exception.ErrorCode;
import brivaza.cxtl.common.http.Event;
import brivaza.cxtl.common.http.JsonRestClient;
import brivaza.cxtl.common.http.MetricsLogger;
import brivaza.cxtl.common.http.RestClient;
import brivaza.cxtl.exchanges.a.specification.domain.Ack;
import brivaza.cxtl.exchanges.a.specification.domain.AssetClass;
import brivaza.cxtl.exchanges.a.specification.domain.Exchange;
import brivaza.cxtl.exchanges.a.specification.domain.Olhcv;
import brivaza.cxtl.exchanges.a.specification.domain.Order;
import brivaza.cxtl.exchanges.a.specification.domain.Trade;
import brivaza.cxtl.exchanges.a.specification.lib.Cex;
import brivaza.cxtl.exchanges.a.specification.lib.ExchangeDataInterface;
import brivaza.cxtl.exchanges.hyperliquid.api.v0.domain.request.CancelOrderAction;
import brivaza.cxtl.exchanges.hyperliquid.api.v0.domain.request.CancelRequest;
import brivaza.cxtl.exchanges.hyperliquid.api.v0.domain.request.CreateOrderAction;
import brivaza.cxtl.exchanges.hyperliquid.api.v0.domain.request.ExchApiRequest;
import brivaza.cxtl.exchanges.hyperliquid.api.v0.domain.request.InfoApiRequest;
import brivaza.cxtl.exchanges.hyperliquid.api.v0.domain.request.OrderQueryRequest;
import brivaza.cxtl.exchanges.hyperliquid.api.v0.domain.request.OrderRequest;
import brivaza.cxtl.exchanges.hyperliquid.api.v0.domain.response.ApiResponse;
import brivaza.cxtl.exchanges.hyperliquid.api.v0.domain.response.CancelAck;
import brivaza.cxtl.exchanges.hyperliquid.api.v0.domain.response.CancelAckResponse;
import brivaza.cxtl.exchanges.hyperliquid.api.v0.domain.response.CreateAck;
import brivaza.cxtl.exchanges.hyperliquid.api.v0.domain.response.CreateAckResponse;
import brivaza.cxtl.exchanges.hyperliquid.api.v0.domain.response.ExchangeApiResponse;
import brivaza.cxtl.exchanges.hyperliquid.api.v0.domain.response.HyperliquidFilledOrder;
import brivaza.cxtl.exchanges.hyperliquid.api.v0.domain.response.HyperliquidFilledOrderList;
import brivaza.cxtl.exchanges.hyperliquid.api.v0.domain.response.HyperliquidOpenOrder;
import brivaza.cxtl.exchanges.hyperliquid.api.v0.domain.response.HyperliquidOpenOrderList;
import brivaza.cxtl.exchanges.hyperliquid.api.v0.domain.response.HyperliquidTicker;
import brivaza.cxtl.exchanges.hyperliquid.api.v0.domain.response.ListResponse;
import brivaza.cxtl.exchanges.hyperliquid.api.v0.domain.response.OrderResponse;
import brivaza.cxtl.exchanges.hyperliquid.api.v0.domain.response.TickerListResponse;
import brivaza.cxtl.exchanges.hyperliquid.api.v0.domain.response.TradeListResponse;
import brivaza.cxtl.exchanges.hyperliquid.api.v0.domain.types.OrderStatus;
import brivaza.cxtl.exchanges.hyperliquid.api.v0.domain.types.RequestType;
import brivaza.cxtl.exchanges.hyperliquid.api.v0.util.HyperliquidSignature;
import brivaza.cxtl.exchanges.hyperliquid.api.v0.util.HyperliquidSigner;

import java.math.BigDecimal;
import java.net.Proxy;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import reactor.core.publisher.Mono;

public class HyperliquidRestClient implements Cex<OrderRequest, CancelRequest, OrderQueryRequest>,
        ExchangeDataInterface<HyperliquidTicker, Object> {

	private static final Logger LOGGER = LoggerFactory.getLogger(HyperliquidRestClient.class);

	private static final String INFO_ENDPOINT_URL = "/info";
	private static final String EXCHANGE_ENDPOINT_URL = "/exchange";

	/**
	 * Bounds for the size check in placeOrder: sizes below 0.00000001 or above 99999999999 are
	 * rejected before any request is sent.
	 */
	private static final BigDecimal SYS_MIN_ORDER_SIZE = new BigDecimal("0.00000001");
	private static final BigDecimal SYS_MAX_ORDER_SIZE = new BigDecimal("99999999999");

	private final RestClientAdapter client;

	/**
	 * The test network signs its actions with source "b" instead of the mainnet's "a".
	 */
	private final boolean mainnet;

	public HyperliquidRestClient(
			JsonRestClient restClient,
			URI baseUri,
			MetricsLogger metricsLogger) {
		client = new RestClientAdapter(
				restClient,
				baseUri,
				metricsLogger
				);
		mainnet = !HyperliquidExchangeFactory.TEST_NET.equals(baseUri);
	}

	@Override
	public Proxy getProxy() {
		// Reports the proxy of the RestClient held inside the adapter.
		return client.client.getProxy();
	}

	@Override
	public Exchange getExchange() {
		return Exchange.HYPERLIQUID;
	}
	
	@Override
	public AssetClass[] getSupportedAssetClasses() {
		// Only PERP is supported; getTickers(AssetClass) checks every request against this array.
		return new AssetClass[] { AssetClass.PERP };
	}

	@Override
	public Mono<? extends List<? extends Olhcv>> getOlhcv(Object request) {
		// Candles are not provided: the Mono completes without a value.
		return Mono.empty();
	}

	@Override
	@NotNull
	public Mono<CreateAck> placeOrder(@NotNull Credentials credentials, @NotNull OrderRequest order) {
		// Zero is tested first so it gets its own message instead of falling to the too-small
		// check; comparing through doubleValue treats 0, 0.0 and 0E-8 alike.
		if (order.getSize().doubleValue() == 0)
			return Mono.error(new CxtlApiException("Order has zero size", null, ErrorCode.INVALID_QTY));
		
		// Both bounds are inclusive: 99999999999 and 0.00000001 pass, while 0.000000009 and any
		// negative size fail as too small.
		if (order.getSize().compareTo(SYS_MAX_ORDER_SIZE) > 0)
			return Mono.error(new CxtlApiException("Order size too big", null, ErrorCode.INVALID_QTY));
		if (order.getSize().compareTo(SYS_MIN_ORDER_SIZE) < 0)
			return Mono.error(new CxtlApiException("Order size too small", null, ErrorCode.INVALID_QTY));
		

		// Turns the symbol into its asset index through a meta info request, then signs the
		// built action once it arrives.
		return createOrder(order).flatMap(action -> {
		try {
			// The same millisecond value goes into the signature and into the request body, so
			// both must come from this one variable.
			long nonce = System.currentTimeMillis();
			HyperliquidSignature signature = HyperliquidSigner.signL1Action(credentials.getSecretKey(), action, null,
					nonce, mainnet);
			ExchApiRequest<CreateOrderAction> apiRequest = new ExchApiRequest<>(action, nonce, signature);
			return client.postExchange(apiRequest, CreateAckResponse.class);

		} catch (Exception e) {
			// An exception thrown while signing or building the request is reported as
			// UNKNOWN_ERROR; errors the exchange itself returns arrive through postExchange with a
			// code chosen by errorCode.
			return Mono.error(new CxtlApiException("Unable to create order", e));
		}
		});
	}
	
	
	@Override
	@NotNull
	public Mono<CancelAck> cancelOrder(@NotNull Credentials credentials, @NotNull CancelRequest request) {
		// Same flow as placeOrder: resolve the asset index, sign with a fresh millisecond nonce
		// and post to /exchange. There is no size check, because a cancel carries only the asset
		// and an order or client order id.
		return cancelOrder(request).flatMap(action -> {
		try {
			long nonce = System.currentTimeMillis();
			HyperliquidSignature signature = HyperliquidSigner.signL1Action(credentials.getSecretKey(), action, null,
					nonce, mainnet);
			ExchApiRequest<CancelOrderAction> apiRequest = new ExchApiRequest<>(action, nonce, signature);
			return client.postExchange(apiRequest, CancelAckResponse.class);

		} catch (Exception e) {
			return Mono.error(new CxtlApiException("Unable to cancel order", e));
		}
		});
	}
	
	@Override
	@NotNull
	public Mono<List<? extends Order>> getOrders(@NotNull Credentials credentials, OrderQueryRequest orderQueryRequest) {
		// Both sides start as empty lists, so the zip below always has two inputs and a skipped
		// query adds nothing.
		Mono<List<HyperliquidOpenOrder>> openOrders = Mono.just(List.of());
		Mono<List<HyperliquidFilledOrder>> fillOrders = Mono.just(List.of());

		// A null status queries both endpoints, open queries only open orders and filled only
		// fills; canceled or rejected match neither branch, so the result is an empty list and no
		// request is sent.
		if (orderQueryRequest.getStatus() == OrderStatus.open || orderQueryRequest.getStatus() == null) {
			InfoApiRequest request = InfoApiRequest.builder().type(RequestType.openOrders)
					.user(credentials.getApiKey())
					.build();
			openOrders = client.postInfoForList(request, HyperliquidOpenOrderList.class);
		}

		if (orderQueryRequest.getStatus() == OrderStatus.filled || orderQueryRequest.getStatus() == null) {
			InfoApiRequest request = InfoApiRequest.builder().type(RequestType.userFills)
					.user(credentials.getApiKey())
					.build();
			fillOrders = client.postInfoForList(request, HyperliquidFilledOrderList.class);
		}

		// zip waits for both sides; open orders come first in the combined list, followed by
		// fills.
		return Mono.zip(openOrders, fillOrders)
				.flatMap(tuple -> {
					List<Order> combinedList = new ArrayList<>();
					combinedList.addAll(tuple.getT1());
					combinedList.addAll(tuple.getT2());
					return Mono.just(combinedList);
				});
	}
	
	@Override
	public Mono<? extends Order> getOrder(Credentials credentials, OrderQueryRequest orderQueryRequest) {
		// The oid field takes either id: the order id, converted to a Long, when set, otherwise
		// the client order id.
		InfoApiRequest request = InfoApiRequest.builder().type(RequestType.orderStatus)
				.user(credentials.getApiKey())
				.oid(orderQueryRequest.getOid() != null ? Long.valueOf(orderQueryRequest.getOid()) : orderQueryRequest.getClOid())
				.build();
		return client.postInfo(request, OrderResponse.class);
	}

	@Override
	public Mono<Map<AssetClass, List<HyperliquidTicker>>> getTickers() {
		// Only PERP tickers exist, so the map always has exactly one key, PERP, holding the meta
		// list.
		return getTickers(AssetClass.PERP)
				.map(tickers -> {
                    Map<AssetClass, List<HyperliquidTicker>> tickerMap = new HashMap<>();
                    tickerMap.put(AssetClass.PERP, tickers);
                    return tickerMap;
                });
	}

	public Mono<List<HyperliquidTicker>> getTickers(AssetClass assetClass) {
		// Any class other than PERP fails here with INVALID_SYMBOL before a request is made.
		if (Arrays.stream(getSupportedAssetClasses())
				.noneMatch(ac -> ac == assetClass)) {
			return Mono.error(new CxtlApiException("Asset class not supported", "ASSET_CLASS_NOT_SUPPORTED", ErrorCode.INVALID_SYMBOL));
		}
		InfoApiRequest req = new InfoApiRequest();

		// PERP is the only class that passes the check above, so the type is always meta here.
		if (assetClass == AssetClass.PERP){
			req.setType(RequestType.meta);
		}
		// An empty response becomes an empty list, so createOrder and cancelOrder find no match
		// and report SYMBOL_NOT_FOUND instead of completing empty.
		return client.postInfo(req, TickerListResponse.class)
				.switchIfEmpty(Mono.just(List.of()));
	}
	
	@Override
	public Mono<? extends List<? extends Trade>> getLatestPublicTrades(AssetClass assetClass, String symbol) {
		// Trades come from the allMids request, which does not use the assetClass argument.
		InfoApiRequest request = InfoApiRequest.builder().type(RequestType.allMids).build();
		return client.postInfo(request, TradeListResponse.class)
				.flatMapIterable(trades -> trades)
				.filter(trade -> trade.getSymbol().equals(symbol)) // Filter by symbol
				.collectList()
				.flatMap(filteredTrades -> {
					// A symbol with no entry is reported as an error, never as an empty list.
					if (filteredTrades.isEmpty()) {
						return Mono.error(new CxtlApiException("Symbol not found in tickers", "SYMBOL_NOT_FOUND", ErrorCode.INVALID_SYMBOL));
					}
					return Mono.just(filteredTrades);
				});
	}

	/**
	 * Finds the symbol's position in the meta ticker list and uses that position as the asset id,
	 * so the list order fixes the id: a symbol third in the list gets assetId 2.
	 */
	private Mono<CreateOrderAction>  createOrder(OrderRequest request) {
		String symbol = request.getSymbol();

		return getTickers(AssetClass.PERP)
				.flatMap(tickers -> {
					int index = -1;
					for (int i = 0; i < tickers.size(); i++) {
						if (tickers.get(i).getSymbol().equals(symbol)) {
							index = i;
							break;
						}
					}

					if (index == -1) {
						return Mono.error(new CxtlApiException("Symbol not found in tickers", "SYMBOL_NOT_FOUND", ErrorCode.INVALID_SYMBOL));
					}

					// Always a limit order carrying the request's time in force, and never
					// reduce-only.
					CreateOrderAction.OrderType type = new CreateOrderAction.OrderType();
					type.setLimit(new CreateOrderAction.Limit(request.getTif()));

					// Size is stripped of trailing zeros and written in plain notation: 1.500
					// becomes "1.5", and 10.00, which strips to 1E+1, becomes "10" rather than an
					// exponent. The price keeps its scale, so 100.50 stays "100.50".
					CreateOrderAction.HyperliquidOrder order = CreateOrderAction.HyperliquidOrder.builder()
							.assetId(index)
							.buy(request.isBuy())
							.price(request.getPrice().toPlainString())
							.reduceOnly(false)
							.orderType(type)
							.size(request.getSize().stripTrailingZeros().toPlainString())
							.clientOrderId(request.getCloid())
							.build();

					return Mono.just(CreateOrderAction.createOrder(order));
				});
	}

	/**
	 * Resolves the asset index as createOrder does, but with the request's asset class, so a
	 * cancel for any class other than PERP fails inside getTickers.
	 */
	private Mono<CancelOrderAction> cancelOrder(CancelRequest request) {
		String symbol = request.getSymbol();

		return getTickers(request.getAssetClass())
				.flatMap(tickers -> {
					int index = -1;
					for (int i = 0; i < tickers.size(); i++) {
						if (tickers.get(i).getSymbol().equals(symbol)) {
							index = i;
							break;
						}
					}
					if (index == -1) {
						return Mono.error(new CxtlApiException("Symbol not found in tickers", "SYMBOL_NOT_FOUND", ErrorCode.INVALID_SYMBOL));
					}

					CancelOrderAction action = null;
					// A client order id wins when both ids are set; otherwise the order id is
					// converted to a Long.
					if (request.getCloid() != null){
						action = CancelOrderAction.cancelByClientOrderId(index, request.getCloid());
					} else {
						action = CancelOrderAction.cancelByOrderId(index, Long.valueOf(request.getOrderId()));
					}

					return Mono.just(action);
				});
	}
	
	
	/**
	 * Sends each endpoint call as JSON through the RestClient, then unwraps the reply in one of
	 * the handlers below, which also report success or error to the metrics logger.
	 */
	public static class RestClientAdapter {
		private final RestClient client;
		private final MetricsLogger metricsLogger;

		public RestClientAdapter(RestClient client, URI baseUri, MetricsLogger metricsLogger) {
			this.client = client;
			this.metricsLogger = metricsLogger;
		}

		/**
		 * Posts to /info and yields the envelope's result, or an error when the envelope reports
		 * failure.
		 */
		public <IN, OUT, RESPONSE extends ApiResponse<OUT>> Mono<OUT> postInfo(IN request, Class<RESPONSE> type) {
			return client
					.<IN, RESPONSE>postAsJson(INFO_ENDPOINT_URL, request, type)
					.flatMap(this::handleInfoResponse);
		}

		/**
		 * Posts to /info for list payloads; the response object is itself the list, and no success
		 * flag is checked.
		 */
		public <IN, OUT extends Order, RESPONSE extends ListResponse<OUT>> Mono<List<OUT>> postInfoForList(IN request, Class<RESPONSE> type) {
			return client
					.<IN, RESPONSE>postAsJson(INFO_ENDPOINT_URL, request, type)
					.flatMap(this::handleResponseList);
		}

		/**
		 * Posts to /exchange and yields the acknowledgement; a failure gets its ErrorCode from
		 * errorCode.
		 */
		public <IN, OUT extends Ack, RESPONSE extends ExchangeApiResponse<OUT>> Mono<OUT> postExchange(IN request, Class<RESPONSE> type) {
			return client
					.<IN, RESPONSE>postAsJson(EXCHANGE_ENDPOINT_URL, request, type)
					.flatMap(this::handleExchangeApiResponse);
		}

		private <OUT extends Order, RESPONSE extends ListResponse<OUT>> Mono<List<OUT>> handleResponseList(Event<RESPONSE> event) {
			// doFinally records success once the Mono terminates or is cancelled.
			List<OUT> orders = event.getResponse();
			return Mono.just(orders)
					.doFinally(v -> metricsLogger.finishedSuccess(event));
		}

		private <IN, OUT extends Ack, RESPONSE extends ExchangeApiResponse<OUT>> Mono<OUT> handleExchangeApiResponse(Event<RESPONSE> event) {
			// Logs the raw response JSON at info level for every exchange call, whether it
			// succeeded or failed.
			LOGGER.info("event resp {}", event.getResponseJson());
			ExchangeApiResponse<OUT> output = event.getResponse();
			if (!output.isSuccess()) {
				// Failure is recorded at once, while success is recorded in doFinally only after
				// the ack has been emitted.
				metricsLogger.finishedError(event);
				String errorMessage = output.getErrorMessage();
				return Mono.error(new CxtlApiException(errorMessage, null, errorCode(errorMessage)));
			}
			return Mono.just(event.getResponse().getAck())
					.doFinally(v -> metricsLogger.finishedSuccess(event));
		}

		private <IN, OUT, RESPONSE extends ApiResponse<OUT>> Mono<OUT> handleInfoResponse(Event<RESPONSE> event) {
			ApiResponse<OUT> response = event.getResponse();
			if (!response.isSuccess()) {
				metricsLogger.finishedError(event);

				// Info failures carry the exchange's message but no ErrorCode, unlike exchange
				// failures.
				return Mono.error(new CxtlApiException(
						response.getErrorMessage(),
						null, null));
			}
			return Mono.just(event.getResponse().getResult())
					.doFinally(v -> metricsLogger.finishedSuccess(event));
		}
	}

	/**
	 * Matches exchange error text by substring, top to bottom, and the first match wins; for
	 * example "Insufficient margin to place order. asset=3" gives INSUFFICIENT_BALANCE, and text
	 * that matches nothing gives UNKNOWN_ERROR.
	 */
	private static ErrorCode errorCode(String message) {
		// | {'error': 'Order must have minimum value of $10. asset=4'}
		if (message.contains("Order must have minimum value of $10")
				|| message.contains("Order has invalid size")
				|| message.contains("Order value too large. Max is $10000000."))
			return ErrorCode.INVALID_QTY;
		if (message.contains("Insufficient margin to place order"))
			return ErrorCode.INSUFFICIENT_BALANCE;
		// | {'error': 'Price must be divisible by tick size.'}
		if (message.contains("Price must be divisible by tick size")
				|| message.contains("Invalid TP/SL price"))
			return ErrorCode.BAD_PX;
		if (message.contains("Order was never placed, already canceled, or filled")
				|| message.contains("Order could not immediately match against any resting orders."))
			return ErrorCode.UNKNOWN_ORDER;
		return ErrorCode.UNKNOWN_ERROR;
	}
}
