/*
 * Decodes a JSON-RPC style reply from the websocket and classifies it for the managed stream as
 * either a keep-alive pong or an acknowledgement.
 */
package brivaza.cxtl.exchanges.bullish.api.v2.domain.stream;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import brivaza.cxtl.common.stream.managed.InboundMessage;

import lombok.Getter;
import lombok.ToString;

@Getter
@ToString
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonPropertyOrder({"jsonrpc", "id", "result"})
public class BullishWebsocketResponse implements InboundMessage
{
    @Override
    public MessageType getMessageType()
    {
        // A reply counts as PONG only when its result message is exactly "Keep alive pong". Any
        // other reply is ACK, including one with only an error or no result. Putting the constant
        // first means a null message gives false rather than throwing.
        return result != null && "Keep alive pong".equals(result.getMessage()) ? MessageType.PONG : MessageType.ACK;
    }

    @JsonProperty("jsonrpc")
    private String jsonrpc;

    @JsonProperty("id")
    private String id;

    @JsonProperty("result")
    private BullishWebsocketResult result;

    @JsonProperty("error")
    private BullishWebsocketError error;
}
