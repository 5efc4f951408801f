/*
 * Builds the JSON command body for cancelling orders: each static factory picks the command type
 * and fills only the identifiers that command needs, leaving the rest null so NON_NULL drops them
 * from the output. A single order is targeted by either the exchange order id or the client order
 * id, never both. The bulk variants name only the account, optionally narrowed to one symbol.
 */
package brivaza.cxtl.exchanges.bullish.api.v2.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import lombok.Getter;
import lombok.ToString;

@ToString
@Getter
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonPropertyOrder({
        "commandType",
        "orderId",
        "handle",
        "symbol",
        "tradingAccountId",
})
public class CancelOrderRequest
{
    private static final String CANCEL_ORDER = "V3CancelOrder";
    private static final String CANCEL_ORDER_V1 = "V1CancelOrder";
    private static final String CANCEL_ALL_ORDERS = "V1CancelAllOrders";
    private static final String CANCEL_ALL_FOR_SYMBOL = "V1CancelAllOrdersByMarket";

    // Targets the order by the caller's own id; orderId stays null, so only clientOrderId is sent.
    public static CancelOrderRequest cancelByClOrdId(final String symbol, final String clOrdId, final String accountId) {
        return new CancelOrderRequest(CANCEL_ORDER, null, clOrdId, symbol, accountId);
    }

    public static CancelOrderRequest cancelByOrderId(final String symbol, final String orderId, final String accountId) {
        return new CancelOrderRequest(CANCEL_ORDER, orderId, null, symbol, accountId);
    }

    // Sends only commandType and tradingAccountId, cancelling every order on that account.
    public static CancelOrderRequest cancelAll(final String accountId) {
        return new CancelOrderRequest(CANCEL_ALL_ORDERS, null, null, null, accountId);
    }

    public static CancelOrderRequest cancelAllForSymbol(final String symbol, final String accountId) {
        return new CancelOrderRequest(CANCEL_ALL_FOR_SYMBOL, null, null, symbol, accountId);
    }

    // Arguments go in the order commandType, orderId, clOrdId, symbol, accountId. Swapping the two
    // id arguments would send the value under the wrong JSON key.
    public CancelOrderRequest(final String commandType,
                              final String orderId,
                              final String clOrdId,
                              final String symbol,
                              final String accountId) {
        this.commandType = commandType;
        this.orderId = orderId;
        this.clientOrderId = clOrdId;
        this.symbol = symbol;
        this.tradingAccountId = accountId;
    }


    @JsonProperty("commandType")
    private String commandType;

    @JsonProperty("orderId")
    private String orderId;

    @JsonProperty("clientOrderId")
    private String clientOrderId;

    @JsonProperty("symbol")
    private String symbol;

    @JsonProperty("tradingAccountId")
    private String tradingAccountId;
}
