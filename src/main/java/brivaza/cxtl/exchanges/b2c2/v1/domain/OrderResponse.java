/*
 * Maps an order reply onto the shared Order and Ack views, inheriting the error fields of
 * ErrorResponse. Jackson reads snake_case keys, ignores unknown ones and leaves nulls out when
 * writing, while side and order type pass through custom deserializers. Every derived status
 * hinges on executedPrice alone: set means fully filled, closed and acknowledged; null means
 * rejected with a failed ack.
 */
package brivaza.cxtl.exchanges.b2c2.v1.domain;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import brivaza.cxtl.exchanges.a.specification.domain.Ack;
import brivaza.cxtl.exchanges.a.specification.domain.AckStatus;
import brivaza.cxtl.exchanges.a.specification.domain.Order;
import brivaza.cxtl.exchanges.a.specification.domain.SimpleOrderStatus;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

import java.util.List;

/**
 * Equality and hash code also compare the inherited ErrorResponse fields, so two replies with the
 * same order data but different errors are not equal.
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
@EqualsAndHashCode(callSuper = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class OrderResponse extends ErrorResponse implements Order, Ack {

    @JsonProperty("order_id")
    private String orderId;

    @JsonProperty("client_order_id")
    private String clientOrderId;

    private Double quantity;

    @JsonDeserialize(using = SideDeserializer.class)
    private Side side;

    private String instrument;

    @JsonDeserialize(using = OrderTypeDeserializer.class)
    @JsonProperty("order_type")
    private OrderType orderType;

    private Double price;

    @JsonProperty("executed_price")
    private Double executedPrice;

    @JsonProperty("executing_unit")
    private String executingUnit;

    private List<Trade> trades;

    /**
     * The timestamp stays a raw String, so callers must parse it themselves.
     */
    @JsonProperty("created")
    @JsonFormat(pattern = "yyyy-MM-dd'T'HH:mm:ss.SSSSSS'Z'")
    private String created;

    @Override
    public String getSymbol() {
        return instrument;
    }

    @Override
    public double getCumQty() {
        // Fills are all or nothing here: with quantity 2.5 and executedPrice 100 this returns 2.5,
        // and with no executed price it returns 0.
        if(executedPrice != null) {
            return this.quantity;
        }
        return 0d;
    }

    @Override
    public Double getLastOrAvgPx() {
        // The single executed price serves as both last and average price, and stays null for an
        // unfilled order.
        return executedPrice;
    }

    @Override
    public SimpleOrderStatus getSimpleStatus() {
        if(executedPrice != null) {
            return SimpleOrderStatus.CLOSED;
        }
        // FOK and MKT orders execute at once or not at all, so an unexecuted order is final.
        return SimpleOrderStatus.REJECTED;
    }

    @Override
    public String getClOrdId() {
        return clientOrderId;
    }

    @Override
    public AckStatus getAckStatus() {
        // Mirrors getSimpleStatus, so a CLOSED order always acks SUCCESS and a REJECTED one acks
        // FAIL.
        if(executedPrice != null) {
            return AckStatus.SUCCESS;
        }
        return AckStatus.FAIL;
    }

    /**
     * Each fill record keeps price and quantity as strings, and ignores unknown keys.
     */
    @Data
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @NoArgsConstructor
    @AllArgsConstructor
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Trade {
        @JsonProperty("instrument")
        private String instrument;
        @JsonProperty("trade_id")
        private String tradeId;
        @JsonProperty("origin")
        private String origin;
        @JsonProperty("rfq_id")
        private String rfqId;
        @JsonProperty("created")
        @JsonFormat(pattern = "yyyy-MM-dd'T'HH:mm:ss.SSSSSS'Z'")
        private String created;
        @JsonProperty("price")
        private String price;
        @JsonProperty("quantity")
        private String quantity;
        @JsonProperty("order")
        private String order;
        @JsonProperty("side")
        private String side;
        @JsonProperty("executing_unit")
        private String executingUnit;
        @JsonProperty("cfd_contract")
        private String cfdContract;
    }
}
