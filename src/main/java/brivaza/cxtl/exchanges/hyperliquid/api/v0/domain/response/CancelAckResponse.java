/*
 * /exchange reply to a cancel request.
 */
package brivaza.cxtl.exchanges.hyperliquid.api.v0.domain.response;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import lombok.NoArgsConstructor;

@NoArgsConstructor
@JsonDeserialize(using = CancelAckResponseDeserializer.class)
public class CancelAckResponse extends ExchangeApiResponse<CancelAck> {

	@Override
	protected String ackErrorMessage() {
		// Gives the base class the ack's text as a fallback; with no ack parsed it returns null,
		// and getErrorMessage then falls back to the status.
		return getAck() == null ? null : getAck().getErrorMessage();
	}
}
