/*
 * Reply the session sends to an inbound PING.
 */
package brivaza.cxtl.exchanges.woox.api.vX.domain.stream;

import brivaza.cxtl.common.stream.managed.OutboundMessage;

public class Pong extends WooXOutboundMessage {

    public Pong() {
        super(OutboundMessage.MessageType.PONG, "pong");
    }
}
