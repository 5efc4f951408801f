/*
 * Base of every signed request: the timestamp, receive window and signature sent with its
 * parameters. The request is stamped when the receive window is set, which signing does first.
 */
package brivaza.cxtl.exchanges.binance.fapi.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import lombok.Data;

@Data
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class SignedRequest {
    private Long timestamp;
    private Long recvWindow;
    private String signature;

    /**
     * Also stamps the request with the current time and drops an earlier signature, so each send
     * is signed afresh and never over its own old signature.
     */
    public void setRecvWindow(Long recvWindow) {
        this.recvWindow = recvWindow;
        this.timestamp = System.currentTimeMillis();
        this.signature = null;
    }
}
