/*
 * Tells that the account's user name changed.
 */
package brivaza.cxtl.exchanges.b2c2.v1.domain;

import brivaza.cxtl.common.stream.managed.InboundMessage;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * A B2C2 reply about a changed user name that carries itself as its payload.
 */
@Setter
@Getter
@ToString(callSuper = true)
@EqualsAndHashCode(callSuper = true)
public class UsernameUpdate extends B2C2ErrorOrPayloadContainer {

    @Override
    public InboundMessage getData() {
        // Returns itself, so the container and its data are one object.
        return this;
    }

    @Override
    InboundMessage.MessageType ifNotErrorMessageType() {
        // A successful update is routed as an ACK, while a failed one becomes an ERROR through the
        // base class.
        return InboundMessage.MessageType.ACK;
    }
}
