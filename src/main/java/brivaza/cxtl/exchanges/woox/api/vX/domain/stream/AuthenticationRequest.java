/*
 * Outbound stream message of type LOGON with the event name "auth" that carries the API key,
 * signature and timestamp used to authenticate the stream.
 */
package brivaza.cxtl.exchanges.woox.api.vX.domain.stream;

import brivaza.cxtl.common.stream.managed.OutboundMessage;
import lombok.Data;

public class AuthenticationRequest extends WooXOutboundMessage {

    /**
     * The fields are final, so Lombok builds a constructor taking apikey, sign and timestamp, and
     * no setters.
     */
    @Data
    public static class Params {
        private final String apikey;
        private final String sign;
        private final long timestamp;
    }

    public AuthenticationRequest(Params params) {
        // Marks the message as a logon so the stream layer can treat it apart from ordinary
        // requests.
        super(OutboundMessage.MessageType.LOGON, "auth");
        this.params = params;
    }

    private final Params params;

    public Params getParams() {
        return params;
    }
}
