/*
 * Jackson-bound model of one open position, passed on as an inbound DATA message. Prices, contract
 * counts and profit figures stay as strings, so callers must parse them before doing arithmetic.
 */
package brivaza.cxtl.exchanges.coinbase.api.v3.domain.response;

import com.fasterxml.jackson.annotation.JsonProperty;

import brivaza.cxtl.common.stream.managed.InboundMessage;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class Position implements InboundMessage {
    @JsonProperty("product_id")
    private String productId;
    @JsonProperty("expiration_time")
    private String expirationTime;
    @JsonProperty("side")
    private String side;
    /**
     * Bound to number_of_contracts; the Java name differs, so use the annotation's key when
     * matching JSON.
     */
    @JsonProperty("number_of_contracts")
    private String noofContracts;
    @JsonProperty("current_price")
    private String currentPrice;
    @JsonProperty("avg_entry_price")
    private String avgEntryPrice;
    @JsonProperty("unrealized_pnl")
    private String unrealizedPnl;
    @JsonProperty("daily_realized_pnl")
    private String dailyRealizedPnl;

    @Override
    public MessageType getMessageType() {
        return MessageType.DATA;
    }
}
