/*
 * Base for inbound messages that carry a required message type, with Lombok generating the
 * accessors and constructors.
 */
package brivaza.cxtl.common.stream.managed;

import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.NonNull;
import lombok.RequiredArgsConstructor;

@Data
@NoArgsConstructor
@RequiredArgsConstructor
public abstract class AbstractInboundMessage implements InboundMessage {
    @NonNull
    protected MessageType messageType;
}
