/*
 * Tells which instruments the account may trade, on open and on change.
 */
package brivaza.cxtl.exchanges.b2c2.v1.domain;

import brivaza.cxtl.common.stream.managed.InboundMessage;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Setter
@Getter
@ToString(callSuper = true)
@EqualsAndHashCode(callSuper = true)
public class TradableInstruments extends B2C2ErrorOrPayloadContainer {

    @Override
    public InboundMessage getData() {
        return this;
    }

    @Override
    InboundMessage.MessageType ifNotErrorMessageType() {
        return InboundMessage.MessageType.ACK;
    }
}
