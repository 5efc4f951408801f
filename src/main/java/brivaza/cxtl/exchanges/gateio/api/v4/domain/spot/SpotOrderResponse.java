package brivaza.cxtl.exchanges.gateio.api.v4.domain.spot;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import brivaza.cxtl.exchanges.a.specification.domain.AckStatus;
import brivaza.cxtl.exchanges.a.specification.domain.SimpleOrderStatus;
import brivaza.cxtl.exchanges.gateio.api.v4.domain.OrderResponse;
import brivaza.cxtl.exchanges.gateio.api.v4.domain.enums.OrderCompletionStatus;
import brivaza.cxtl.exchanges.gateio.api.v4.domain.enums.OrderType;
import brivaza.cxtl.exchanges.gateio.api.v4.domain.enums.Side;
import brivaza.cxtl.exchanges.gateio.api.v4.domain.enums.SpotOrderStatus;
import brivaza.cxtl.exchanges.gateio.api.v4.domain.enums.StpAct;
import brivaza.cxtl.exchanges.gateio.api.v4.domain.enums.TimeInForce;
import brivaza.cxtl.exchanges.gateio.api.v4.domain.enums.deserializers.OrderCompletionStatusDeserializer;
import brivaza.cxtl.exchanges.gateio.api.v4.domain.enums.deserializers.OrderTypeDeserializer;
import brivaza.cxtl.exchanges.gateio.api.v4.domain.enums.deserializers.SideDeserializer;
import brivaza.cxtl.exchanges.gateio.api.v4.domain.enums.deserializers.SpotOrderStatusDeserializer;
import brivaza.cxtl.exchanges.gateio.api.v4.domain.enums.deserializers.TimeInForceDeserializer;
import lombok.Data;

import java.math.BigDecimal;

@Data
public final class SpotOrderResponse implements OrderResponse {
    /**
     * Order ID return when an order created
     */
    @JsonProperty("id")
    private String id;
    /**
     * Custom info
     */
    @JsonProperty("text")
    private String text;
    /**
     * Custom info set when amending the order
     */
    @JsonProperty("amend_text")
    private String amendText;
    /**
     * Order creation time
     */
    @JsonProperty("create_time")
    private String createTime;
    /**
     * Order last modification time
     */
    @JsonProperty("update_time")
    private String updateTime;
    /**
     * Creation time of order in milliseconds
     */
    @JsonProperty("create_time_ms")
    private Long createTimeMs;
    /**
     * Update time of order in milliseconds
     */
    @JsonProperty("update_time_ms")
    private Long updateTimeMs;
    /**
     * Order status
     */
    @JsonDeserialize(using = SpotOrderStatusDeserializer.class)
    @JsonProperty("status")
    private SpotOrderStatus status;
    /**
     * Currency pair
     */
    @JsonProperty("currency_pair")
    private String currencyPair;
    /**
     * Order type
     */
    @JsonDeserialize(using = OrderTypeDeserializer.class)
    @JsonProperty("type")
    private OrderType type;
    /**
     * Account type. spot - spot account, margin - margin account, cross_margin - cross margin account
     */
    @JsonProperty("account")
    private String account;
    /**
     * Order side
     */
    @JsonDeserialize(using = SideDeserializer.class)
    @JsonProperty("side")
    private Side side;
    /**
     * Trading amount
     */
    @JsonProperty("amount")
    private String amount;
    /**
     * Order price, price must be set for limit order type
     */
    @JsonProperty("price")
    private String price;
    /**
     * Time in force strategy
     */
    @JsonDeserialize(using = TimeInForceDeserializer.class)
    @JsonProperty("time_in_force")
    private TimeInForce timeInForce;
    /**
     * Amount to display for the iceberg order. Null or 0 for normal orders. Set to -1 to hide the order completely
     */
    @JsonProperty("iceberg")
    private String iceberg;
    /**
     * Whether to use margin borrowing for placing contracts. This field is applicable when the contract is placed in the margin account
     */
    @JsonProperty("auto_borrow")
    private Boolean autoBorrow;
    /**
     * Whether to use margin repayments to reduce current liabilities. Effective only when the contract is placed using a margin account
     */
    @JsonProperty("auto_repay")
    private Boolean autoRepay;
    /**
     * Amount of base currency left to fill
     */
    @JsonProperty("left")
    private String left;
    /**
     * Amount of base currency filled
     */
    @JsonProperty("filled_amount")
    private BigDecimal filledAmount;
    /**
     * Amount of quote currency filled
     */
    @JsonProperty("fill_price")
    private String fillPrice;
    /**
     * Filled total quote currency
     */
    @JsonProperty("filled_total")
    private String filledTotal;
    /**
     * Average fill price
     */
    @JsonProperty("avg_deal_price")
    private BigDecimal avgDealPrice;
    /**
     * Fee deducted
     */
    @JsonProperty("fee")
    private String fee;
    /**
     * Fee currency unit
     */
    @JsonProperty("fee_currency")
    private String feeCurrency;
    /**
     * Points used for fee
     */
    @JsonProperty("point_fee")
    private String pointFee;
    /**
     * GT used for fee
     */
    @JsonProperty("gt_fee")
    private String gtFee;
    /**
     * GT used for maker fee
     */
    @JsonProperty("gt_maker_fee")
    private String gtMakerFee;
    /**
     * GT used for taker fee
     */
    @JsonProperty("gt_taker_fee")
    private String gtTakerFee;
    /**
     * Whether GT fee discount is used
     */
    @JsonProperty("gt_discount")
    private Boolean gtDiscount;
    /**
     * Rebated fee
     */
    @JsonProperty("rebated_fee")
    private String rebatedFee;
    /**
     * Rebated fee currency unit
     */
    @JsonProperty("rebated_fee_currency")
    private String rebatedFeeCurrency;
    /**
     * Self trading prevention ID
     */
    @JsonProperty("stp_id")
    private Integer stpId;
    /**
     * Self trading prevention action
     */
    @JsonProperty("stp_act")
    private StpAct stpAct;
    /**
     * Completion status
     */
    @JsonDeserialize(using = OrderCompletionStatusDeserializer.class)
    @JsonProperty("finish_as")
    private OrderCompletionStatus finishAs;
    /**
     * Action mode of the request
     */
    @JsonProperty("action_mode")
    private String actionMode;

    @Override
    public AckStatus getAckStatus() {
        return switch (status) {
            case OPEN, CLOSED -> AckStatus.SUCCESS;
            case CANCELLED -> AckStatus.NOT_FAILED;
        };
    }

    @Override
    public String getOrderId() {
        return id;
    }

    @Override
    public String getClOrdId() {
        return text;
    }

    @Override
    public String getSymbol() {
        return currencyPair;
    }

    @Override
    public double getCumQty() {
        return filledAmount.doubleValue();
    }

    @Override
    public Double getLastOrAvgPx() {
        return avgDealPrice == null ? null : avgDealPrice.doubleValue();
    }

    @Override
    public SimpleOrderStatus getSimpleStatus() {
        return switch (status) {
            case OPEN -> SimpleOrderStatus.OPEN;
            case CLOSED, CANCELLED -> SimpleOrderStatus.CLOSED;
        };
    }
}
