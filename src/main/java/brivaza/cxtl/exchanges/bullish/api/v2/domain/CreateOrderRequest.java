/*
 * Builds the JSON body for placing a new order. The constructor turns the caller's numeric price
 * and quantity into plain decimal strings and infers the order type from whether a price was
 * given. The command type is fixed, and creationTime is kept for local use only and is never
 * serialized.
 */
package brivaza.cxtl.exchanges.bullish.api.v2.domain;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.math.BigDecimal;

import lombok.Getter;
import lombok.ToString;

@ToString
@Getter
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonPropertyOrder({
        "symbol",
        "commandType",
        "type",
        "side",
        "quantity",
        "price",
        "stopPrice",
        "timeInForce",
        "allowBorrow",
        "clientOrderId",
        "tradingAccountId",
})
public class CreateOrderRequest
{
    @JsonIgnore
    private final long creationTime;

    @JsonProperty("commandType")
    private final String commandType;

    @JsonProperty("clientOrderId")
    private final String clientOrderId;

    @JsonProperty("symbol")
    private final String symbol;

    @JsonProperty("type")
    private OrderType type;

    @JsonProperty("side")
    private final Side side;

    @JsonProperty("price")
    private String price;

    @JsonProperty("stopPrice")
    private String stopPrice;

    @JsonProperty("quantity")
    private final String quantity;

    @JsonProperty("timeInForce")
    private Tif timeInForce;

    // A primitive that the constructor never assigns, so it is serialized as false.
    @JsonProperty("allowBorrow")
    private boolean allowBorrow;

    @JsonProperty("tradingAccountId")
    private String tradingAccountId;

    public CreateOrderRequest(final long creationTime,
                              final String clientOrderId,
                              final String symbol,
                              final Side side,
                              final Tif tif,
                              final Double price,
                              final double quantity,
                              final String accountId) {
        this.creationTime = creationTime;
        this.commandType = "V3CreateOrder";
        this.clientOrderId = clientOrderId;
        this.symbol = symbol;
        this.side = side;
        this.timeInForce = tif;
        // no price means a market order
        this.type = price == null? OrderType.MARKET: OrderType.LIMIT;
        this.price = price == null ? null : getStringFromDouble(price);
        this.quantity = getStringFromDouble(quantity);
        this.tradingAccountId = accountId;
    }

    // BigDecimal.valueOf starts from the double's shortest decimal form, and toPlainString avoids
    // exponent notation. For example, 1e-7 is sent as "0.00000010", not "1.0E-7".
    private String getStringFromDouble(final double value) {
        return BigDecimal.valueOf(value).toPlainString();
    }
}
