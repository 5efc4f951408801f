/*
 * Inbound messages expose a kind used for routing, such as answering PING or forwarding only DATA.
 */
package brivaza.cxtl.common.stream.managed;

public interface InboundMessage {
	MessageType getMessageType();	
				
	public enum MessageType {
		DATA,
		ACK,
		UNSUBSCRIBED,
		PING,
		PONG,
		AUTHORIZED,
		ERROR,
		FORCE_RECONNECT,
		UNSUPPORTED
	}
}
