/*
 * Answer to a ping (type pong).
 */
package brivaza.cxtl.exchanges.kucoin.api.v3.domain.stream;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import brivaza.cxtl.common.stream.managed.AbstractInboundMessage;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * Equality covers id and type together with the inherited message fields.
 */
@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class HeartbeatMessage extends AbstractInboundMessage {
    private String id;
    private String type;

    /**
     * The message type is fixed to PONG here and does not depend on the deserialized type field;
     * id and type are only filled from the JSON.
     */
    public HeartbeatMessage() {
        super(MessageType.PONG);
    }
}
