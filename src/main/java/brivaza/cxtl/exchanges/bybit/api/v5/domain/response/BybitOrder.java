package brivaza.cxtl.exchanges.bybit.api.v5.domain.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import brivaza.cxtl.exchanges.a.specification.domain.Order;
import brivaza.cxtl.exchanges.a.specification.domain.SimpleOrderStatus;
import brivaza.cxtl.exchanges.bybit.api.v5.domain.types.Category;
import brivaza.cxtl.exchanges.bybit.api.v5.domain.types.CategoryDeserializer;
import brivaza.cxtl.exchanges.bybit.api.v5.domain.types.OrderStatus;
import brivaza.cxtl.exchanges.bybit.api.v5.domain.types.OrderStatusDeserializer;
import brivaza.cxtl.exchanges.bybit.api.v5.domain.types.OrderType;
import brivaza.cxtl.exchanges.bybit.api.v5.domain.types.OrderTypeDeserializer;
import brivaza.cxtl.exchanges.bybit.api.v5.domain.types.Side;
import brivaza.cxtl.exchanges.bybit.api.v5.domain.types.Tif;
import lombok.Data;

@Data
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class BybitOrder implements Order {

    private String orderId;
    @JsonProperty("orderLinkId")
    private String clOrdId;
    private String blockTradeId;
    private String symbol;
    /** Order price */
    private Double price;
    /** Order quantity */
    private double qty;
    /** Order side */
    private Side side;
    private String isLeverage;
    /** Used to identify positions in different position modes */
    private int positionIdx;
    @JsonDeserialize(using = OrderStatusDeserializer.class, contentAs = OrderStatus.class)
    private OrderStatus orderStatus;
    /** The cancel type of the order */
    private String cancelType;
    /** Reject reason. */
    private String rejectReason;
    /** Average filled price */
    private Double avgPrice;
    /** The remaining qty not executed */
    private Double leavesQty;
    /** Remaining value  */
    private Double leavesValue;
    /** Cumulative executed order quantity */
    @JsonProperty("cumExecQty")
    private double cumQty;
    /** Cumulative traded order value  */
    private Double cumExecValue;
    /** Cumulative executed trading fee */
    private Double cumExecFee;
    /** Time in force */
    private Tif timeInForce;
    @JsonDeserialize(using = OrderTypeDeserializer.class, contentAs = OrderType.class)
    private OrderType orderType;
    /** Stop order type */
    private String stopOrderType;
    /** Implied volatility */
    private String orderIv;
    /** Trigger price */
    private Double triggerPrice;
    /** Take profit price */
    private String takeProfit;
    /** Stop loss price */
    private String stopLoss;
    /** TP/SL mode */
    private String tpslMode;
    /** The limit order price when take profit price is triggered */
    private String tpLimitPrice;
    /** The limit order price when stop loss price is triggered */
    private String slLimitPrice;
    /** The price type to trigger take profit */
    private String tpTriggerBy;
    /** The price type to trigger stop loss */
    private String slTriggerBy;
    /** Trigger direction */
    private int triggerDirection;
    /** The price type of trigger price */
    private String triggerBy;
    /** Last price when place the order */
    private String lastPriceOnCreated;
    /** Reduce only */
    private boolean reduceOnly;
    private boolean closeOnTrigger;
    private String placeType;
    /**
     * SMP execution type
     */
    private String smpType;
    /**
     * Smp group ID
     */
    private int smpGroup;
    private String smpOrderId;
    /** Order created time (ms) */
    private long createdTime;
    /** Order updated time (ms) */
    private long updatedTime;
    @JsonDeserialize(using = CategoryDeserializer.class, contentAs = Category.class)
    private Category category;
    private String feeCurrency;

    @Override
    public Double getLastOrAvgPx() {
        return getAvgPrice();
    }

    @Override
    public SimpleOrderStatus getSimpleStatus() {
        return orderStatus.getSimpleOrderStatus();
    }

}
