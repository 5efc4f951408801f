/*
 * Maps one inbound account-balance message onto a channel, event time and a nested
 * AccountUpdateInfo that holds one asset's free and frozen amounts, their changes and a change
 * type; Jackson fills it by short JSON keys and Lombok generates accessors.
 */
package brivaza.cxtl.exchanges.mexc.spot.v3.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import brivaza.cxtl.common.stream.managed.InboundMessage;
import brivaza.cxtl.exchanges.mexc.spot.v3.domain.enums.ChangedType;
import lombok.Data;

@Data
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class AccountUpdate implements InboundMessage {
    @JsonProperty("c") private String channel;
    @JsonProperty("d") private AccountUpdateInfo accountUpdates;
    @JsonProperty("t") private long eventTime;

    @Override
    public MessageType getMessageType() {
        // Always DATA, as in AccountDeal.
        return MessageType.DATA;
    }

    @Data
    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public static class AccountUpdateInfo {
        @JsonProperty("a")  private String asset;
        /**
         * A message without "c" leaves this primitive at 0.
         */
        @JsonProperty("c")  private long changeTime;
        /**
         * Balances and deltas are kept as strings, not floating values.
         */
        @JsonProperty("f")  private String freeBalance;
        @JsonProperty("fd") private String freeChangedAmount;
        @JsonProperty("l")  private String frozenAmount;
        @JsonProperty("ld") private String frozenChangedAmount;
        @JsonProperty("o")  private ChangedType changedType;
    }
}
