/*
 * Minimal InboundMessage implementation for B2C2 that declares no fields or state of its own.
 */
package brivaza.cxtl.exchanges.b2c2.v1.domain;

import brivaza.cxtl.common.stream.managed.InboundMessage;

public class B2C2InboundMessage implements InboundMessage {

	@Override
	public InboundMessage.MessageType getMessageType() {
		return null;
	}
}
