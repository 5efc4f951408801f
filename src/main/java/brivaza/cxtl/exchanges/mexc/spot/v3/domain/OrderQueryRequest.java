/*
 * Carries the fields of an order query and renders them as a signed query string, in the same
 * way as CancelRequest: each non-null field as name=value in a fixed order, then the signature of
 * that exact text as the final parameter.
 */
package brivaza.cxtl.exchanges.mexc.spot.v3.domain;

import com.fasterxml.jackson.annotation.JsonInclude;

import brivaza.cxtl.common.auth.Credentials;
import brivaza.cxtl.common.security.HmacUtils;

import lombok.Data;
import lombok.experimental.Accessors;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.StringJoiner;

@JsonInclude(JsonInclude.Include.NON_NULL)
@Data
@Accessors(chain = true)
public class OrderQueryRequest implements Signed {
    private String symbol;
    private String orderId;
    private String origClientOrderId;

    private Long recvWindow;
    private Long timestamp;

    @Override
    public String queryString(Credentials creds) {
        var joiner = new StringJoiner("&");

        if (symbol != null) joiner.add("symbol=" + URLEncoder.encode(symbol, StandardCharsets.UTF_8));
        if (orderId != null) joiner.add("orderId=" + URLEncoder.encode(orderId, StandardCharsets.UTF_8));
        if (origClientOrderId != null) joiner.add("origClientOrderId=" + URLEncoder.encode(origClientOrderId, StandardCharsets.UTF_8));
        if (recvWindow != null) joiner.add("recvWindow=" + recvWindow);
        if (timestamp != null) joiner.add("timestamp=" + timestamp);

        var queryBeforeSig = joiner.toString();
        var signature = HmacUtils.sign(creds, queryBeforeSig);

        return queryBeforeSig + "&signature=" + signature;
    }
}
