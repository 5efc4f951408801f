/*
 * Order acknowledgement reply: the base response fields plus the order's id, client id, type,
 * price, quantity, amount and reduce-only flag. Jackson reads these from snake_case JSON names.
 * Each field and its setter carry the same @JsonProperty name, so both bind to one JSON key.
 * Equality and toString include the inherited response fields. The numeric and flag fields are
 * boxed, so a value missing from the reply stays null instead of becoming zero or false.
 */
package brivaza.cxtl.exchanges.woox.api.vX.domain.data;

import com.fasterxml.jackson.annotation.JsonProperty;

import brivaza.cxtl.exchanges.a.specification.domain.ImmediateAck;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class OrderAck extends ApiResponse implements ImmediateAck {
    @Getter
    @JsonProperty("order_id")
    private String orderId;

    /**
     * Holds the client_order_id value, exposed through the clOrdId getter.
     */
    @Getter
    @JsonProperty("client_order_id")
    private String clOrdId;

    @Getter
    @JsonProperty("order_type")
    private String orderType;

    @Getter
    @JsonProperty("order_price")
    private Double orderPrice;

    @Getter
    @JsonProperty("order_quantity")
    private Double orderQuantity;

    @Getter
    @JsonProperty("order_amount")
    private Double orderAmount;

    @Getter
    @JsonProperty("reduce_only")
    private Boolean reduceOnly;

    /**
     * Explicit setters mirror the field annotations so deserialization writes through them under
     * the same JSON names.
     */
    @JsonProperty("order_id")
    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    @JsonProperty("client_order_id")
    public void setClOrdId(String clOrdId) {
        this.clOrdId = clOrdId;
    }

    @JsonProperty("order_type")
    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    @JsonProperty("order_price")
    public void setOrderPrice(Double orderPrice) {
        this.orderPrice = orderPrice;
    }

    @JsonProperty("order_quantity")
    public void setOrderQuantity(Double orderQuantity) {
        this.orderQuantity = orderQuantity;
    }

    @JsonProperty("order_amount")
    public void setOrderAmount(Double orderAmount) {
        this.orderAmount = orderAmount;
    }

    @JsonProperty("reduce_only")
    public void setReduceOnly(Boolean reduceOnly) {
        this.reduceOnly = reduceOnly;
    }
}
