/*
 * Maps one inbound deal message, keyed by short JSON names, onto a channel, symbol, event time and
 * a nested DealInfo record; Jackson fills the fields and Lombok's @Data generates accessors,
 * equals, hashCode and toString.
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
public class AccountDeal implements InboundMessage {
    @JsonProperty("c") private String channel;
    @JsonProperty("d") private DealInfo dealsInfo;
    @JsonProperty("s") private String symbol;
    /**
     * Primitive, so a message without "t" leaves this at 0 rather than null.
     */
    @JsonProperty("t") private long eventTime;

    @Override
    public MessageType getMessageType() {
        // Every AccountDeal reports DATA, whatever its content.
        return MessageType.DATA;
    }

    @Data
    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public static class DealInfo {
        @JsonProperty("S")   private TradeType tradeType;
        @JsonProperty("T")   private long tradeTime;
        @JsonProperty("c")   private String clientOrderId;
        @JsonProperty("i")   private String orderId;
        @JsonProperty("m")   private int isMaker;
        /**
         * Amounts are kept as strings, so their decimal text is not converted to a floating type.
         */
        @JsonProperty("p")   private String price;
        @JsonProperty("st")  private byte isSelfTrade;
        @JsonProperty("t")   private String tradeId;
        @JsonProperty("v")   private String quantity;
        @JsonProperty("a")   private String dealsAmount;
        @JsonProperty("n")   private String commissionFee;
        @JsonProperty("N")   private String commissionAsset;
    }
}
