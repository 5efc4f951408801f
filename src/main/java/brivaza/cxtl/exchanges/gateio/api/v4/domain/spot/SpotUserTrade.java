/*
 * Models a streamed message whose payload is a list of the user's own trade records. The list is
 * the type argument given to StreamMessage. Every instance reports itself as a data message.
 * Unknown JSON keys are ignored both on the message and on each trade record. Side and role are
 * decoded by dedicated deserializers.
 */
package brivaza.cxtl.exchanges.gateio.api.v4.domain.spot;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import brivaza.cxtl.common.stream.managed.InboundMessage;
import brivaza.cxtl.exchanges.gateio.api.v4.domain.StreamMessage;
import brivaza.cxtl.exchanges.gateio.api.v4.domain.enums.Side;
import brivaza.cxtl.exchanges.gateio.api.v4.domain.enums.TradeRole;
import brivaza.cxtl.exchanges.gateio.api.v4.domain.enums.deserializers.SideDeserializer;
import brivaza.cxtl.exchanges.gateio.api.v4.domain.enums.deserializers.TradeRoleDeserializer;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

import java.util.List;

/**
 * callSuper makes equals, hashCode and toString include the inherited StreamMessage state; this
 * class declares no fields of its own.
 */
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class SpotUserTrade extends StreamMessage<List<SpotUserTrade.SpotUserTradeResult>> {

    /**
     * Returns DATA unconditionally, so the payload content never changes how the message is
     * classified.
     */
    @Override
    public InboundMessage.MessageType getMessageType() {
        return InboundMessage.MessageType.DATA;
    }

    @Data
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class SpotUserTradeResult {

        /**
         * The JSON key id is bound under the Java name tradeId.
         */
        @JsonProperty("id")
        private Long tradeId;

        @JsonProperty("user_id")
        private Long userId;

        @JsonProperty("order_id")
        private String orderId;

        @JsonProperty("currency_pair")
        private String currencyPair;

        /**
         * create_time binds to a Long, while create_time_ms is kept as a raw string and is not
         * parsed.
         */
        @JsonProperty("create_time")
        private Long createTime;

        @JsonProperty("create_time_ms")
        private String createTimeMs;

        /**
         * SideDeserializer converts the raw value instead of Jackson's default enum mapping.
         */
        @JsonDeserialize(using = SideDeserializer.class)
        @JsonProperty("side")
        private Side side;

        /**
         * Amount, price and the fee fields stay strings, so callers must parse them, for example
         * into BigDecimal, before doing arithmetic.
         */
        @JsonProperty("amount")
        private String amount;

        @JsonDeserialize(using = TradeRoleDeserializer.class)
        @JsonProperty("role")
        private TradeRole role;

        @JsonProperty("price")
        private String price;

        @JsonProperty("fee")
        private String fee;

        @JsonProperty("fee_currency")
        private String feeCurrency;

        @JsonProperty("point_fee")
        private String pointFee;

        @JsonProperty("gt_fee")
        private String gtFee;

        /**
         * The JSON key text is exposed as userDefinedInfo.
         */
        @JsonProperty("text")
        private String userDefinedInfo;

    }

}
