/*
 * Holds the result object of a websocket reply: a response code, its name and a message.
 * BullishWebsocketResponse compares the message text to detect keep-alive pongs, so changing how
 * message is read changes PONG detection.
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
@JsonPropertyOrder({"responseCode", "responseCodeName", "message"})
public class BullishWebsocketResult
{
    @JsonProperty("responseCode")
    private String responseCode;

    @JsonProperty("responseCodeName")
    private String responseCodeName;

    @JsonProperty("message")
    private String message;
}
