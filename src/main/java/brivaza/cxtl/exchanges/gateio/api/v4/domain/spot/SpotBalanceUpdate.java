/*
 * Maps a streamed spot balance message whose payload is a list of per-currency balance changes.
 * Unknown JSON fields are skipped at both the outer and the nested level, so extra fields in a
 * message do not stop it from parsing. Lombok's equals, hashCode and toString include the parent
 * message's fields.
 */
package brivaza.cxtl.exchanges.gateio.api.v4.domain.spot;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import brivaza.cxtl.common.stream.managed.InboundMessage;
import brivaza.cxtl.exchanges.gateio.api.v4.domain.StreamMessage;
import brivaza.cxtl.exchanges.gateio.api.v4.domain.enums.BalanceChangeType;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

import java.util.List;

@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class SpotBalanceUpdate extends StreamMessage<List<SpotBalanceUpdate.SpotBalanceUpdateResult>>
{
    /**
     * Returns DATA for every message of this type, whatever its payload holds.
     */
    @Override
    public InboundMessage.MessageType getMessageType()
    {
        return InboundMessage.MessageType.DATA;
    }

    /**
     * Static nested class so Jackson can build it without an outer instance; the payload list
     * holds one element for each balance change.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    @Data
    public static class SpotBalanceUpdateResult
    {
        /**
         * Timestamps and amounts are kept as the strings received, so callers must parse them, for
         * example into BigDecimal, before doing arithmetic.
         */
        @JsonProperty("timestamp")
        private String timestamp;

        @JsonProperty("timestamp_ms")
        private String timestampMs;

        @JsonProperty("user")
        private String userId;

        @JsonProperty("currency")
        private String currency;

        /**
         * Change of the account balance
         */
        @JsonProperty("change")
        private String changeAmount;

        /**
         * Total balance of the user after this change
         */
        @JsonProperty("total")
        private String totalBalance;

        /**
         * Available balance of the user after this change
         */
        @JsonProperty("available")
        private String availableBalance;

        /**
         * Frozen balance of the user after this change
         */
        @JsonProperty("freeze")
        private String lockedBalance;

        /**
         * Change of the frozen balance of the user
         */
        @JsonProperty("freeze_change")
        private String lockedChangedAmount;

        @JsonProperty("change_type")
        private BalanceChangeType changeType;

    }
}
