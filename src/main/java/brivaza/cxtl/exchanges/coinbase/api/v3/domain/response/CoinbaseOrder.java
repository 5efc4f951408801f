/*
 * Holds one order decoded by Jackson from snake_case JSON, with Lombok @Data generating accessors,
 * equals, hashCode and toString. Unknown JSON properties are skipped, and null fields are left out
 * when the object is written back to JSON. Several fields are renamed to the shared Order
 * vocabulary, such as product_id into symbol, filled_size into cumQty and average_filled_price
 * into lastOrAvgPx. getSimpleStatus maps the exchange-specific status enum onto the shared simple
 * status.
 */
package brivaza.cxtl.exchanges.coinbase.api.v3.domain.response;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import brivaza.cxtl.exchanges.a.specification.domain.Order;
import brivaza.cxtl.exchanges.a.specification.domain.SimpleOrderStatus;
import brivaza.cxtl.exchanges.coinbase.api.v3.domain.request.OrderConfiguration;
import brivaza.cxtl.exchanges.coinbase.api.v3.domain.types.MarginType;
import brivaza.cxtl.exchanges.coinbase.api.v3.domain.types.OrderPlacementSource;
import brivaza.cxtl.exchanges.coinbase.api.v3.domain.types.OrderStatus;
import brivaza.cxtl.exchanges.coinbase.api.v3.domain.types.OrderType;
import brivaza.cxtl.exchanges.coinbase.api.v3.domain.types.Side;
import lombok.Data;

import java.util.List;

/**
 * Coinbase implementation of order.
 */
@Data
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class CoinbaseOrder implements Order {

    @JsonProperty("order_id")
    private String orderId;
    @JsonProperty("product_id")
    private String symbol;
    @JsonProperty("user_id")
    private String userId;
    private Side side;
    @JsonProperty("client_order_id")
    private String clOrdId;

    private OrderStatus status;
    @JsonProperty("time_in_force")
    private String timeInForce;
    @JsonProperty("created_time")
    @JsonFormat(pattern = "yyyy-MM-dd'T'HH:mm:ss.SSSSSSZ")
    private String createdTime;

    @JsonProperty("completion_percentage")
    private String completionPercentage;
    /**
     * Being a primitive double, this stays 0.0 when filled_size is absent or null, so an unfilled
     * order and a missing field look the same.
     */
    @JsonProperty("filled_size")
    private double cumQty;
    @JsonProperty("filled_value")
    private String filledValue;
    private String fee;
    @JsonProperty("number_of_fills")
    private double numberOfFills;
    /**
     * Boxed Double, unlike cumQty, so an order with no average price keeps null here instead of
     * 0.0.
     */
    @JsonProperty("average_filled_price")
    private Double lastOrAvgPx;
    @JsonProperty("pending_cancel")
    private boolean pendingCancel;
    @JsonProperty("size_in_quote")
    private boolean sizeInQuote;
    @JsonProperty("total_fees")
    private String totalFees;
    @JsonProperty("size_inclusive_of_fees")
    private boolean sizeInclusiveOfFees;
    @JsonProperty("total_value_after_fees")
    private String totalValueAfterFees;
    @JsonProperty("trigger_status")
    private String triggerStatus;
    @JsonProperty("order_type")
    private OrderType orderType;
    @JsonProperty("reject_reason")
    private String rejectReason;
    private boolean settled;
    @JsonProperty("product_type")
    private String productType;
    @JsonProperty("reject_message")
    private String rejectMessage;
    @JsonProperty("cancel_message")
    private String cancelMessage;
    @JsonProperty("order_placement_source")
    private OrderPlacementSource orderPlacementSource;
    @JsonProperty("outstanding_hold_amount")
    private String outstandingHoldAmount;
    @JsonProperty("is_liquidation")
    private boolean liquidation;
    @JsonProperty("last_fill_time")
    private String lastFillTime;
    /**
     * The elements carry no declared type, so Jackson fills them with generic maps and lists
     * rather than typed objects.
     */
    @JsonProperty("edit_history")
    private List<?> editHistory;
    private String leverage;
    @JsonProperty("margin_type")
    private MarginType marginType;
    @JsonProperty("retail_portfolio_id")
    private String retailPortfolioId;
    /**
     * Reuses the request-side configuration type, so the order's configuration is parsed with the
     * same structure used when placing it.
     */
    @JsonProperty("order_configuration")
    private OrderConfiguration orderConfiguration;

    @Override
    public SimpleOrderStatus getSimpleStatus() {
        // status must be set: if the response has no status field it stays null, and this call
        // throws NullPointerException.
        return status.getSimpleOrderStatus();
    }
}
