/*
 * Holds one order as the exchange reports it, read from JSON whose field names the @JsonProperty
 * annotations map onto Java fields, with unknown fields ignored. It fills the shared Order
 * contract: getSimpleStatus reduces the exchange's own status to the common open or closed form
 * through BullishOrderStatus. Lombok supplies accessors, equality and toString, and equality
 * includes the fields of AbstractInboundData.
 */
package brivaza.cxtl.exchanges.bullish.api.v2.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import brivaza.cxtl.common.stream.managed.AbstractInboundData;
import brivaza.cxtl.exchanges.a.specification.domain.Order;
import brivaza.cxtl.exchanges.a.specification.domain.SimpleOrderStatus;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@Data
@ToString
@EqualsAndHashCode(callSuper = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public final class BullishOrder extends AbstractInboundData implements Order {

    @JsonProperty("clientOrderId")
    private String clOrdId;

    @JsonProperty("orderId")
    private String orderId;

    @JsonProperty("symbol")
    private String symbol;

    @JsonProperty("price")
    private Double price;

    /**
     * The exchange's average fill price is stored under the shared lastOrAvgPx name, and stays
     * null when the JSON omits it.
     */
    @JsonProperty("averageFillPrice")
    private Double lastOrAvgPx;

    @JsonProperty("stopPrice")
    private Double stopPrice;

    /**
     * Primitive fields such as this one read as false or 0 when the JSON leaves them out, so a
     * missing value looks the same as a real zero.
     */
    @JsonProperty("allowBorrow")
    private boolean allowBorrow;

    @JsonProperty("quantity")
    private double quantity;

    @JsonProperty("quantityFilled")
    private double cumQty;

    @JsonProperty("baseFee")
    private double baseFee;

    @JsonProperty("quoteFee")
    private double quoteFee;

    @JsonProperty("borrowedBaseQuantity")
    private double borrowedBaseQuantity;

    @JsonProperty("borrowedQuoteQuantity")
    private double borrowedQuoteQuantity;

    @JsonProperty("isLiquidation")
    private boolean isLiquidation;

    @JsonProperty("side")
    private Side side;

    @JsonProperty("type")
    private OrderType type;

    @JsonProperty("timeInForce")
    private Tif timeInForce;

    @JsonProperty("status")
    private BullishOrderStatus status;

    @JsonProperty("statusReason")
    private String statusReason;

    @JsonProperty("statusReasonCode")
    private int statusReasonCode;

    @JsonProperty("createdAtDatetime")
    private String createdAtDatetime;

    @JsonProperty("createdAtTimestamp")
    private long createdAtTimestamp;

    @Override
    public SimpleOrderStatus getSimpleStatus() {
        return status.getSimpleOrderStatus();
    }
}
