/*
 * Outbound messages carry a kind, and its recoverable flag decides whether ManagedWsSession keeps
 * and replays them after a reconnect.
 */
package brivaza.cxtl.common.stream.managed;

public interface OutboundMessage {
	MessageType getMessageType();	
				
	public enum MessageType {
		LOGON(true),
		SUBSCRIPTION(true),
		UNSUBSCRIBE(true),
		PONG(false),
		PING(false),
		SNAPSHOT(false);

		private final boolean recoverable;

		MessageType(boolean recoverable) {
			this.recoverable = recoverable;
		}

		public boolean isRecoverable() {
			return recoverable;
		}
	}
}
