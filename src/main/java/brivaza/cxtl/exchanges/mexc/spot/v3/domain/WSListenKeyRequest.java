/*
 * Carries the fields of a listen-key request and renders them as a signed query string, in the
 * same way as CancelRequest.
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
public class WSListenKeyRequest implements Signed {
    private String listenKey;
    private Long timestamp;

    @Override
    public String queryString(Credentials creds) {
        var joiner = new StringJoiner("&");

        if (listenKey != null) joiner.add("listenKey=" + URLEncoder.encode(listenKey, StandardCharsets.UTF_8));
        if (timestamp != null) joiner.add("timestamp=" + timestamp);

        var queryBeforeSig = joiner.toString();
        var signature = HmacUtils.sign(creds, queryBeforeSig);

        return queryBeforeSig + "&signature=" + signature;
    }
}
