/*
 * Jackson-bound model of one account entry from a balance listing, passed on as an inbound DATA
 * message. Lombok supplies the accessors, equals and both constructors, and the identifiers and
 * timestamps stay as raw strings.
 */
package brivaza.cxtl.exchanges.coinbase.api.v3.domain.response;

import com.fasterxml.jackson.annotation.JsonProperty;

import brivaza.cxtl.common.stream.managed.InboundMessage;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.util.Map;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class Balance implements InboundMessage {
    @JsonProperty("uuid")
    private String uuid;
    @JsonProperty("name")
    private String name;
    @JsonProperty("currency")
    private String currency;
    /**
     * Read as a string-to-string map, so the nested amount object is taken without fixed keys and
     * its amounts stay text rather than parsed numbers.
     */
    @JsonProperty("available_balance")
    private Map<String,String> availableBalance;
    /**
     * Named def because default is a reserved Java word; the annotation maps it back to the JSON
     * key.
     */
    @JsonProperty("default")
    private boolean def;
    @JsonProperty("active")
    private boolean active;
    @JsonProperty("created_at")
    private String createAt;
    @JsonProperty("updated_at")
    private String updateAt;
    @JsonProperty("deleted_at")
    private String deletedAt;
    @JsonProperty("type")
    private String type;
    @JsonProperty("ready")
    private boolean ready;
    @JsonProperty("hold")
    private Map<String,String> hold;
    @JsonProperty("retail_portfolio_id")
    private String retailPortfolioId;

    @Override
    public MessageType getMessageType() {
        return MessageType.DATA;
    }
}
