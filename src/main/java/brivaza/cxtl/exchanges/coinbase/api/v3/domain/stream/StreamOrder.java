/*
 * Maps one order entry of a websocket stream message from snake_case JSON keys onto fields,
 * ignoring unknown keys. Lombok supplies accessors, the no-argument constructor Jackson uses to
 * build it, and an all-arguments constructor. getSimpleStatus converts the exchange-specific
 * status into the common status type.
 */
package brivaza.cxtl.exchanges.coinbase.api.v3.domain.stream;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import brivaza.cxtl.exchanges.a.specification.domain.Order;
import brivaza.cxtl.exchanges.a.specification.domain.SimpleOrderStatus;
import brivaza.cxtl.exchanges.coinbase.api.v3.domain.types.OrderStatus;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Only null references are skipped on serialization; the primitive cumQty is always written.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@Data
@NoArgsConstructor
@AllArgsConstructor
@JsonIgnoreProperties(ignoreUnknown = true)
public class StreamOrder implements Order {

    @JsonProperty("order_id")
    private String orderId;

    @JsonProperty("client_order_id")
    private String clOrdId;

    /**
     * Being primitive, this stays 0.0 when the key is absent.
     */
    @JsonProperty("cumulative_quantity")
    private double cumQty;

    /**
     * Like most quantities here, this is kept as text, so callers must parse it themselves.
     */
    @JsonProperty("leaves_quantity")
    private String leavesQuantity;

    /**
     * Boxed, so an absent key stays null and is omitted on output.
     */
    @JsonProperty("avg_price")
    private Double lastOrAvgPx;

    @JsonProperty("limit_price")
    private String limitPrice;

    @JsonProperty("stop_price")
    private String stopPrice;

    @JsonProperty("total_fees")
    private String totalFees;

    @JsonProperty("status")
    private OrderStatus status;

    @JsonProperty("product_id")
    private String symbol;

    @JsonProperty("creation_time")
    private String creationTime;

    @JsonProperty("order_side")
    private String orderSide;

    @JsonProperty("order_type")
    private String orderType;

    @JsonProperty("cancel_reason")
    private String cancelReason;

    @JsonProperty("reject_reason")
    private String rejectReason;

    @JsonProperty("product_type")
    private String productType;

    @JsonProperty("contract_expiry_type")
    private String contractExpiryType;

    @JsonProperty("completion_percentage")
    private String completionPercentage;

    @JsonProperty("filled_value")
    private String filledValue;

    @JsonProperty("number_of_fills")
    private String noOfFills;

    /**
     * @return the status of common format
     */
    @Override
    public SimpleOrderStatus getSimpleStatus() {
        // Requires status to be set; a message without a status key leaves it null and this throws
        // NullPointerException.
        return status.getSimpleOrderStatus();
    }
}
