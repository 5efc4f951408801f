/*
 * /exchange reply to a create request.
 */
package brivaza.cxtl.exchanges.hyperliquid.api.v0.domain.response;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import lombok.NoArgsConstructor;

@NoArgsConstructor
@JsonDeserialize(using = CreateAckResponseDeserializer.class)
public class CreateAckResponse extends ExchangeApiResponse<CreateAck> {

	@Override
	protected String ackErrorMessage() {
		// Falls back to the ack's error text when the envelope carries none. It returns null
		// without an ack, so the base class reports the status instead.
		return getAck() == null ? null : getAck().getErrorMessage();
	}
}
