/*
 * One change of an own order pushed on the private orders channel. Status codes: 1 new, 2 filled,
 * 3 partially filled, 4 canceled.
 */
package brivaza.cxtl.exchanges.mexc.spot.v3.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import brivaza.cxtl.common.stream.managed.InboundMessage;
import brivaza.cxtl.exchanges.mexc.spot.v3.domain.enums.TradeType;
import lombok.Data;

@Data
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class OrderUpdate implements InboundMessage {
    /**
     * Single-letter JSON keys map to readable names; the outer c is the channel, while the inner c
     * is the client order id.
     */
    @JsonProperty("c") private String channel;
    @JsonProperty("d") private OrderInfo orderInfo;
    @JsonProperty("s") private String symbol;
    /**
     * Primitive long, so a missing event time reads as 0.
     */
    @JsonProperty("t") private long eventTime;

    @Override
    public MessageType getMessageType() {
        // Every frame bound to this class counts as DATA, whatever it carries.
        return MessageType.DATA;
    }

    @Data
    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public static class OrderInfo {
        @JsonProperty("i")  private String orderId;
        @JsonProperty("c")  private String clientOrderId;
        @JsonProperty("p")  private String price;
        @JsonProperty("v")  private String quantity;
        /**
         * Decoded through TradeType.fromCode, which throws on any code other than 1 or 2 and so
         * fails the whole frame.
         */
        @JsonProperty("S")  private TradeType tradeType;
        /**
         * Kept as a raw int, so the status codes are compared by number.
         */
        @JsonProperty("s")  private int status;
        /**
         * Cumulative quantity and average price stay strings as sent.
         */
        @JsonProperty("cv") private String cumulativeQuantity;
        @JsonProperty("ap") private String avgPrice;
        @JsonProperty("O")  private long createTime;
    }
}
