/*
 * Maps a KuCoin stream position update from JSON into a typed message whose payload is the nested
 * Position bean. The constructor marks each instance as a data message. Jackson fills Position by
 * the JSON keys named in @JsonProperty and ignores unknown keys at both levels. Lombok generates
 * accessors, equality and toString.
 */
package brivaza.cxtl.exchanges.kucoin.api.v3.domain.stream;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import brivaza.cxtl.common.stream.managed.InboundMessage;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * callSuper makes equals, hashCode and toString include the inherited fields, such as the message
 * type set in the constructor, not just this class's own state.
 */
@ToString(callSuper = true)
@EqualsAndHashCode(callSuper = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class PositionMessage extends KucoinInboundMessage<PositionMessage.Position> {

    /**
     * Jackson builds instances through this no-argument constructor, so every deserialised message
     * is already tagged as DATA before any JSON values are applied.
     */
    public PositionMessage() {
        messageType = InboundMessage.MessageType.DATA;
    }

    /**
     * Every field is a wrapper type, so a key missing from the JSON stays null instead of becoming
     * 0 or false; callers must null-check before unboxing.
     */
    @Setter
    @Getter
    @ToString
    @EqualsAndHashCode
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Position {
        @JsonProperty("symbol")
        private String symbol;
        @JsonProperty("maintMarginReq")
        private Double maintMarginReq;
        /**
         * As an Integer, a JSON number outside the int range makes Jackson fail deserialisation
         * rather than wrap around; the same holds for currentQty and riskLimitLevel.
         */
        @JsonProperty("riskLimit")
        private Integer riskLimit;
        @JsonProperty("realLeverage")
        private Double realLeverage;
        @JsonProperty("crossMode")
        private Boolean crossMode;
        @JsonProperty("delevPercentage")
        private Double delevPercentage;
        /**
         * Timestamps are kept as the raw numbers received, with no unit conversion here.
         */
        @JsonProperty("openingTimestamp")
        private Long openingTimestamp;
        @JsonProperty("autoDeposit")
        private Boolean autoDeposit;
        @JsonProperty("currentTimestamp")
        private Long currentTimestamp;
        @JsonProperty("currentQty")
        private Integer currentQty;
        @JsonProperty("currentCost")
        private Double currentCost;
        @JsonProperty("currentComm")
        private Double currentComm;
        @JsonProperty("unrealisedCost")
        private Double unrealisedCost;
        @JsonProperty("realisedCost")
        private Double realisedCost;
        @JsonProperty("isOpen")
        private Boolean isOpen;
        @JsonProperty("markPrice")
        private Double markPrice;
        @JsonProperty("markValue")
        private Double markValue;
        @JsonProperty("posCost")
        private Double posCost;
        @JsonProperty("posCross")
        private Double posCross;
        @JsonProperty("posInit")
        private Double posInit;
        @JsonProperty("posComm")
        private Double posComm;
        @JsonProperty("posLoss")
        private Double posLoss;
        @JsonProperty("posMargin")
        private Double posMargin;
        @JsonProperty("posFunding")
        private Double posFunding;
        @JsonProperty("posMaint")
        private Double posMaint;
        @JsonProperty("maintMargin")
        private Double maintMargin;
        @JsonProperty("avgEntryPrice")
        private Double avgEntryPrice;
        @JsonProperty("liquidationPrice")
        private Double liquidationPrice;
        @JsonProperty("bankruptPrice")
        private Double bankruptPrice;
        @JsonProperty("settleCurrency")
        private String settleCurrency;
        @JsonProperty("changeReason")
        private String changeReason;
        @JsonProperty("riskLimitLevel")
        private Integer riskLimitLevel;
        @JsonProperty("realisedGrossCost")
        private Double realisedGrossCost;
        @JsonProperty("realisedGrossPnl")
        private Double realisedGrossPnl;
        @JsonProperty("realisedPnl")
        private Double realisedPnl;
        @JsonProperty("unrealisedPnl")
        private Double unrealisedPnl;
        @JsonProperty("unrealisedPnlPcnt")
        private Double unrealisedPnlPcnt;
        @JsonProperty("unrealisedRoePcnt")
        private Double unrealisedRoePcnt;
        @JsonProperty("leverage")
        private Double leverage;
        /**
         * Kept as plain text rather than an enum, so any value the feed sends is accepted
         * unchanged; positionSide is handled the same way.
         */
        @JsonProperty("marginMode")
        private String marginMode;
        @JsonProperty("positionSide")
        private String positionSide;

    }
}
