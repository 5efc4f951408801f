/*
 * Base of the inbound stream messages that carry a topic and data.
 */
package brivaza.cxtl.exchanges.woox.api.vX.domain.stream;

import brivaza.cxtl.common.stream.managed.AbstractInboundMessage;
import brivaza.cxtl.common.stream.managed.InboundMessage;

public abstract class WooXInboundMessage extends AbstractInboundMessage {

    protected WooXInboundMessage(InboundMessage.MessageType messageType) {
        super(messageType);
    }
}
