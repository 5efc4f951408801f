/*
 * Binds the generic envelope reader to CreateAck payloads and the CreateAckResponse envelope
 * class.
 */
package brivaza.cxtl.exchanges.hyperliquid.api.v0.domain.response;

public class CreateAckResponseDeserializer extends ExchangeApiResponseDeserializer<CreateAck> {

    public CreateAckResponseDeserializer() {
        super(CreateAck.class, CreateAckResponse.class);
    }
}
