/*
 * Reply of /exchange: status "ok" with an ack, or "err" with a message. Per-order errors come
 * inside an "ok" reply as a failed ack, so success also needs the ack not to have failed.
 */
package brivaza.cxtl.exchanges.hyperliquid.api.v0.domain.response;

import brivaza.cxtl.exchanges.a.specification.domain.Ack;
import brivaza.cxtl.exchanges.a.specification.domain.AckStatus;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public abstract class ExchangeApiResponse<T extends Ack> {

	private String status;
	private T ack;
	private String errorMessage;

	public boolean isSuccess() {
		return "ok".equals(status) && ack != null && ack.getAckStatus() != AckStatus.FAIL;
	}

	/** The envelope's message, else the ack's, else the status; never null. */
	public String getErrorMessage() {
		if (errorMessage != null) {
			return errorMessage;
		}
		final String ackMessage = ackErrorMessage();
		return ackMessage != null ? ackMessage : String.valueOf(status);
	}

	protected abstract String ackErrorMessage();
}
