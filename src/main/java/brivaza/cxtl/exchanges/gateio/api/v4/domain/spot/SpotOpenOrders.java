/*
 * Maps a JSON response listing open spot orders into Java objects using Jackson, with Lombok
 * generating the accessors. The outer object holds a currency pair, a total count and a list of
 * nested order records. Each record also implements the generic Order interface by mapping
 * exchange-specific fields onto its symbol, quantity, price, status and id methods. Enum fields
 * are converted by the deserializers named in their annotations.
 */
package brivaza.cxtl.exchanges.gateio.api.v4.domain.spot;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import brivaza.cxtl.exchanges.a.specification.domain.Order;
import brivaza.cxtl.exchanges.a.specification.domain.SimpleOrderStatus;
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
import java.util.List;

@Data
public class SpotOpenOrders {
    @JsonProperty("currency_pair")
    private String currencyPair;

    @JsonProperty("total")
    private Long total;

    @JsonProperty("orders")
    private List<OpenOrder> orders;

    @Data
    public static class OpenOrder implements Order {
        @JsonProperty("id")
        private String id;

        @JsonProperty("text")
        private String text;

        @JsonProperty("amend_text")
        private String amendText;

        @JsonProperty("create_time")
        private String createTime;

        @JsonProperty("update_time")
        private String updateTime;

        @JsonProperty("create_time_ms")
        private Long createTimeMs;

        @JsonProperty("update_time_ms")
        private Long updateTimeMs;

        @JsonProperty("status")
        @JsonDeserialize(using = SpotOrderStatusDeserializer.class)
        private SpotOrderStatus status;

        @JsonProperty("currency_pair")
        private String currencyPair;

        @JsonProperty("type")
        @JsonDeserialize(using = OrderTypeDeserializer.class)
        private OrderType type;

        @JsonProperty("account")
        private String account;

        @JsonProperty("side")
        @JsonDeserialize(using = SideDeserializer.class)
        private Side side;

        /**
         * Most numeric values such as amount, price and left are kept as the raw strings received;
         * only filled_amount and avg_deal_price are parsed to BigDecimal, because the interface
         * methods turn those into doubles.
         */
        @JsonProperty("amount")
        private String amount;

        @JsonProperty("price")
        private String price;

        @JsonProperty("time_in_force")
        @JsonDeserialize(using = TimeInForceDeserializer.class)
        private TimeInForce timeInForce;

        @JsonProperty("iceberg")
        private String iceberg;

        @JsonProperty("auto_repay")
        private Boolean autoRepay;

        @JsonProperty("left")
        private String left;

        @JsonProperty("filled_amount")
        private BigDecimal filledAmount;

        @JsonProperty("fill_price")
        private String fillPrice;

        @JsonProperty("filled_total")
        private String filledTotal;

        @JsonProperty("avg_deal_price")
        private BigDecimal avgDealPrice;

        @JsonProperty("fee")
        private String fee;

        @JsonProperty("fee_currency")
        private String feeCurrency;

        @JsonProperty("point_fee")
        private String pointFee;

        @JsonProperty("gt_fee")
        private String gtFee;

        @JsonProperty("gt_maker_fee")
        private String gtMakerFee;

        @JsonProperty("gt_taker_fee")
        private String gtTakerFee;

        @JsonProperty("gt_discount")
        private Boolean gtDiscount;

        @JsonProperty("rebated_fee")
        private String rebatedFee;

        @JsonProperty("rebated_fee_currency")
        private String rebatedFeeCurrency;

        @JsonProperty("stp_id")
        private Long stpId;

        /**
         * No custom deserializer is named here, so Jackson's default enum handling applies unless
         * StpAct itself configures one.
         */
        @JsonProperty("stp_act")
        private StpAct stpAct;

        @JsonProperty("finish_as")
        @JsonDeserialize(using = OrderCompletionStatusDeserializer.class)
        private OrderCompletionStatus finishAs;

        @Override
        public String getSymbol() {
            // Uses the order's own currency_pair, not the one on the enclosing SpotOpenOrders.
            return currencyPair;
        }

        @Override
        public double getCumQty() {
            // Unboxes without a null check, so a missing filled_amount makes this throw
            // NullPointerException.
            return filledAmount.doubleValue();
        }

        @Override
        public Double getLastOrAvgPx() {
            // Unlike getCumQty, a missing avg_deal_price is passed on as null instead of failing.
            return avgDealPrice == null ? null : avgDealPrice.doubleValue();
        }

        @Override
        public SimpleOrderStatus getSimpleStatus() {
            // OPEN maps to OPEN, while CLOSED and CANCELLED both collapse to CLOSED. This switch
            // expression has no default, so it compiles only while every SpotOrderStatus constant
            // is covered, and a new constant must be added here. A null status throws
            // NullPointerException.
            return switch (status) {
                case OPEN -> SimpleOrderStatus.OPEN;
                case CLOSED, CANCELLED -> SimpleOrderStatus.CLOSED;
            };
        }

        @Override
        public String getOrderId() {
            return id;
        }

        @Override
        public String getClOrdId() {
            // The client order id is taken from the text field.
            return text;
        }
    }
}
