/*
 * Maps a Binance futures order JSON payload onto fields and exposes it through the shared order
 * and acknowledgement interfaces. Null fields are left out when serialized, and unknown JSON keys
 * are ignored. The overrides below convert avgPrice and status into the shared types.
 */
package brivaza.cxtl.exchanges.binance.fapi.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import brivaza.cxtl.exchanges.a.specification.domain.Ack;
import brivaza.cxtl.exchanges.a.specification.domain.AckStatus;
import brivaza.cxtl.exchanges.a.specification.domain.SimpleOrderStatus;
import brivaza.cxtl.exchanges.binance.fapi.domain.enums.OrderStatus;
import brivaza.cxtl.exchanges.binance.fapi.domain.enums.OrderType;
import brivaza.cxtl.exchanges.binance.fapi.domain.enums.PositionSide;
import brivaza.cxtl.exchanges.binance.fapi.domain.enums.SelfTradePreventionMode;
import brivaza.cxtl.exchanges.binance.fapi.domain.enums.Side;
import brivaza.cxtl.exchanges.binance.fapi.domain.enums.TimeInForce;
import brivaza.cxtl.exchanges.binance.fapi.domain.enums.WorkingType;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
@Getter
@Setter
@ToString
@EqualsAndHashCode(callSuper = true)
public class Order extends Response implements brivaza.cxtl.exchanges.a.specification.domain.Order, Ack {
    /**
     * The JSON key clientOrderId is bound to clOrdId, so JSON names differ from getter names here.
     */
    @JsonProperty("clientOrderId")
    private String clOrdId;
    //works with executedQty
    @JsonProperty("executedQty")
    private double cumQty;
    private String cumQuote;
    private String orderId;
    /**
     * Boxed so an absent price stays null, and getLastOrAvgPx hands it back unchanged.
     */
    private Double avgPrice;
    private Double origQty;
    private String price;
    /**
     * Primitive booleans default to false when the key is missing, and NON_NULL never omits them
     * when written.
     */
    private boolean reduceOnly;
    private Side side;
    private PositionSide positionSide;
    private OrderStatus status;
    private String stopPrice;
    private boolean closePosition;
    private String symbol;
    private TimeInForce timeInForce;
    private OrderType type;
    private OrderType origType;
    private String activatePrice;
    private String priceRate;
    private Long updateTime;
    private WorkingType workingType;
    private boolean priceProtect;
    private SelfTradePreventionMode selfTradePreventionMode;
    private Long goodTillDate;

    @Override
    public Double getLastOrAvgPx() {
        return avgPrice;
    }

    @Override
    public SimpleOrderStatus getSimpleStatus() {
        // Throws NullPointerException if the payload carried no status.
        return status.getSimpleOrderStatus();
    }

    @Override
    public AckStatus getAckStatus() {
        // Only REJECTED maps to FAIL; any other status, including null, gives SUCCESS.
        return status == OrderStatus.REJECTED ? AckStatus.FAIL : AckStatus.SUCCESS;
    }
}
