/*
 * Carries the error object of a websocket reply, read from the error field of
 * BullishWebsocketResponse. All four values are kept as strings and unknown fields are ignored. On
 * write, null fields are skipped and the rest follow the listed order.
 */
package brivaza.cxtl.exchanges.bullish.api.v2.domain.stream;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import lombok.Getter;
import lombok.ToString;

@Getter
@ToString
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonPropertyOrder({"code", "errorCode", "errorCodeName", "message"})
public class BullishWebsocketError
{
    @JsonProperty("code")
    private String code;

    @JsonProperty("errorCode")
    private String errorCode;

    @JsonProperty("errorCodeName")
    private String errorCodeName;

    @JsonProperty("message")
    private String message;
}
