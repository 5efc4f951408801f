/*
 * Binds a Gate.io futures position stream message to Java objects through Jackson, with the
 * payload typed as a list of per-contract position records. getMessageType always reports DATA, so
 * code handling InboundMessage treats every such update as data. Unknown JSON keys are ignored at
 * both levels, and Lombok generates the accessors, equality and toString.
 */
package brivaza.cxtl.exchanges.gateio.api.v4.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import brivaza.cxtl.common.stream.managed.InboundMessage;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

import java.util.List;

/**
 * callSuper makes equality and toString include StreamMessage's fields, so two updates with equal
 * results but different envelope fields are not equal.
 */
@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
@JsonIgnoreProperties(ignoreUnknown = true)
public class FuturesPositionUpdate extends StreamMessage<List<FuturesPositionUpdate.FuturesPositionUpdateResult>> {
        @Override
        public InboundMessage.MessageType getMessageType() {
                return InboundMessage.MessageType.DATA;
        }

        @Data
        @JsonIgnoreProperties(ignoreUnknown = true)
        public static class FuturesPositionUpdateResult {
                @JsonProperty("contract")
                private String contractName;
                @JsonProperty("entry_price")
                private Double entryPrice;
                @JsonProperty("history_pnl")
                private Double historyPnl;
                @JsonProperty("history_point")
                private Double historyPoint;
                @JsonProperty("last_close_pnl")
                private Double lastClosePnl;
                @JsonProperty("leverage")
                private Double leverage;
                @JsonProperty("leverage_max")
                private Double leverageMax;
                @JsonProperty("liq_price")
                private Double liqPrice;
                @JsonProperty("maintenance_rate")
                private Double maintenanceRate;
                @JsonProperty("margin")
                private Double margin;
                @JsonProperty("realised_pnl")
                private Double realisedPnl;
                @JsonProperty("realised_point")
                private Double realisedPoint;
                @JsonProperty("risk_limit")
                private Double riskLimit;
                @JsonProperty("size")
                private Double size;
                /**
                 * All numbers are boxed, so a key absent from the JSON leaves its field null
                 * rather than zero.
                 */
                @JsonProperty("time")
                private Double time;
                @JsonProperty("time_ms")
                private Double timeMs;
                @JsonProperty("user")
                private String userId;
        }
}
