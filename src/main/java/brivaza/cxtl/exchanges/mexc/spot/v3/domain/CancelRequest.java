/*
 * Carries the fields of an order cancellation and renders them as a signed query string.
 * queryString appends each non-null field as name=value in a fixed order, signs that exact text
 * with the given credentials, and adds the signature as the final parameter, so a field set after
 * the call is not covered.
 */
package brivaza.cxtl.exchanges.mexc.spot.v3.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import brivaza.cxtl.common.auth.Credentials;
import brivaza.cxtl.common.security.HmacUtils;

import lombok.Data;
import lombok.experimental.Accessors;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.StringJoiner;

/**
 * Query params for canceling an order.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@Data
@Accessors(chain = true)
public class CancelRequest implements Signed {
    private String symbol;
    private String orderId;
    private String origClientOrderId;
    private String newClientOrderId;

    private Long recvWindow;
    private Long timestamp;

    @Override
    public String queryString(Credentials creds) {
        var joiner = new StringJoiner("&");

        // Text values are URL-encoded before signing, so the signature matches the encoded text
        // that is sent; symbol BTCUSDT, orderId 123 and timestamp 1000 give
        // symbol=BTCUSDT&orderId=123&timestamp=1000.
        if (symbol != null) joiner.add("symbol=" + URLEncoder.encode(symbol, StandardCharsets.UTF_8));
        if (orderId != null) joiner.add("orderId=" + URLEncoder.encode(orderId, StandardCharsets.UTF_8));
        if (origClientOrderId != null) joiner.add("origClientOrderId=" + URLEncoder.encode(origClientOrderId, StandardCharsets.UTF_8));
        if (newClientOrderId != null) joiner.add("newClientOrderId=" + URLEncoder.encode(newClientOrderId, StandardCharsets.UTF_8));
        if (recvWindow != null) joiner.add("recvWindow=" + recvWindow);
        if (timestamp != null) joiner.add("timestamp=" + timestamp);

        var queryBeforeSig = joiner.toString();
        var signature = HmacUtils.sign(creds, queryBeforeSig);

        return queryBeforeSig + "&signature=" + signature;
    }
}
