/*
 * Builds outgoing request frames made of an op string and a one-element args list of Argument.
 * messageType is kept for the stream layer, but @JsonIgnore keeps it out of the JSON. The static
 * factories choose the message type, and the constructor maps that type to the op text.
 */
package brivaza.cxtl.exchanges.okx.api.v5.domain.stream;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import brivaza.cxtl.common.stream.managed.OutboundMessage;

import java.util.List;

import lombok.Data;
import lombok.NonNull;
import lombok.ToString;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
@Data
@ToString(callSuper = true)
public class OkxOutboundMessage implements OutboundMessage {
    @JsonIgnore
    protected @NonNull MessageType messageType;
    private String op;
    private List<Argument> args;


    public OkxOutboundMessage(MessageType type, Argument arg) {
        // Any type other than these three leaves op null. The class-level NON_NULL rule then
        // leaves op out of the serialized frame.
        if (type == MessageType.SUBSCRIPTION)
            setOp("subscribe");
        else if (type == MessageType.UNSUBSCRIBE)
            setOp("unsubscribe");
        else if (type == MessageType.LOGON)
            setOp("login");

        messageType = type;
        // List.of gives an immutable list and throws on a null argument, so every frame carries
        // exactly one non-null Argument.
        args = List.of(arg);
    }

    public static OkxOutboundMessage subscribe(Argument arg) {
        return new OkxOutboundMessage(MessageType.SUBSCRIPTION, arg);
    }

    public static OkxOutboundMessage unsubscribe(Argument arg) {
        return new OkxOutboundMessage(MessageType.UNSUBSCRIBE, arg);
    }

    /**
     * The caller supplies the timestamp and the finished sign value; this method only packs them
     * into a login argument.
     */
    public static OkxOutboundMessage login(String apiKey, String passphrase, Long timestamp, String sign) {
        Argument arg = Argument.createLoginArgument(apiKey, passphrase, timestamp, sign);
        return new OkxOutboundMessage(MessageType.LOGON, arg);
    }

}
