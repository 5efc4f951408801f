/*
 * Binds the generic envelope reader to CancelAck payloads and the CancelAckResponse envelope
 * class.
 */
package brivaza.cxtl.exchanges.hyperliquid.api.v0.domain.response;

public class CancelAckResponseDeserializer extends ExchangeApiResponseDeserializer<CancelAck> {

    public CancelAckResponseDeserializer() {
        super(CancelAck.class, CancelAckResponse.class);
    }

}
