/*
 * Holds one inbound order-update data message: Jackson builds it through the no-argument
 * constructor and then fills the inherited envelope and the nested TradeOrder payload from JSON.
 */
package brivaza.cxtl.exchanges.kucoin.api.v3.domain.stream;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import brivaza.cxtl.common.stream.managed.InboundMessage;
import brivaza.cxtl.exchanges.kucoin.api.v3.domain.types.OrderType;
import brivaza.cxtl.exchanges.kucoin.api.v3.domain.types.Side;
import brivaza.cxtl.exchanges.kucoin.api.v3.domain.types.TradeOrderStatus;
import brivaza.cxtl.exchanges.kucoin.api.v3.domain.types.TradeOrderType;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * Null fields are left out when serialized, and unknown JSON keys are skipped, so extra payload
 * fields do not break parsing.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class TradeOrderMessage extends KucoinInboundMessage<TradeOrderMessage.TradeOrder> {

    /**
     * Runs before Jackson sets any field, so each instance starts tagged as a data message.
     */
    public TradeOrderMessage() {
        messageType = InboundMessage.MessageType.DATA;
    }

    /**
     * Every field uses a boxed type, so a key missing from the JSON stays null instead of becoming
     * zero.
     */
    @Data
    public static class TradeOrder {
        @JsonProperty("feeType")
        private String feeType;
        @JsonProperty("matchSize")
        private Double matchSize;
        @JsonProperty("matchPrice")
        private Double matchPrice;
        @JsonProperty("canceledSize")
        private Double canceledSize;
        @JsonProperty("tradeId")
        private String tradeId;
        @JsonProperty("oldSize")
        private Double oldSize;
        @JsonProperty("liquidity")
        private String liquidity;
        @JsonProperty("symbol")
        private String symbol;
        @JsonProperty("orderType")
        private OrderType orderType;
        @JsonProperty("side")
        private Side side;
        @JsonProperty("orderId")
        private String orderId;
        @JsonProperty("type")
        private TradeOrderType type;
        @JsonProperty("orderTime")
        private Long orderTime;
        @JsonProperty("size")
        private Double size;
        @JsonProperty("filledSize")
        private Double filledSize;
        @JsonProperty("price")
        private Double price;
        @JsonProperty("clientOid")
        private String clientOid;
        @JsonProperty("remainSize")
        private Double remainSize;
        @JsonProperty("status")
        private TradeOrderStatus status;
        @JsonProperty("ts")
        private Long ts;
        /**
         * These fields have no JsonProperty, so Jackson binds them through the Lombok accessors,
         * whose property names match the field names.
         */
        private Double originSize;
        private Double originFunds;
        private Double canceledFunds;
        private String marginMode;
        private Double remainFunds;
    }
}
