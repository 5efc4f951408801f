/*
 * Outbound request that takes no arguments. Its method name goes to the parent, and its params are
 * always the same empty NoParams instance.
 */
package brivaza.cxtl.exchanges.bullish.api.v2.domain.stream;

import com.fasterxml.jackson.annotation.JsonIgnore;

import lombok.Getter;
import lombok.NonNull;
import lombok.experimental.Accessors;

public class NoParamsOutboundMessage extends BullishOutboundMessage<NoParams>
{
    private final NoParams params = new NoParams();

    @JsonIgnore
    @Getter
    @Accessors(fluent = false)
    @NonNull
    private final MessageType messageType;

    /**
     * Lombok's NonNull adds null checks, so a null argument fails here; the message type is kept
     * out of the JSON.
     */
    public NoParamsOutboundMessage(@NonNull MethodType method, @NonNull MessageType messageType)
    {
        super(method.method);
        this.messageType = messageType;
    }

    @Override
    public NoParams getParams()
    {
        return params;
    }
}
