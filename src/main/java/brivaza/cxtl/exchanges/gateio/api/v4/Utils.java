/*
 * Signs Gate.io REST requests: KEY, Timestamp (epoch seconds) and SIGN, the lower-case hex
 * HMAC-SHA512 of method, path, query, hex SHA-512 of the body and timestamp, joined by new lines.
 */
package brivaza.cxtl.exchanges.gateio.api.v4;

import brivaza.cxtl.common.auth.Credentials;
import brivaza.cxtl.common.http.Method;
import brivaza.cxtl.common.security.HmacUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import lombok.SneakyThrows;

public final class Utils {
    private static final String HMAC_SHA512 = "HmacSHA512";

    private Utils() {
    }

    /**
     * @param path  the path after the base URI, e.g. /api/v4/spot/orders
     * @param query the URL query exactly as sent, or null
     * @param body  the request body exactly as sent, or null
     */
    @SneakyThrows
    public static Map<String, String> genSignRest(Method method, String path, String query, String body,
            Credentials credentials) {
        final String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        final String hashedBody = HmacUtils.bytesToHex(MessageDigest.getInstance("SHA-512")
                .digest((body == null ? "" : body).getBytes(StandardCharsets.UTF_8)));
        final String payload = method.name() + "\n" + path + "\n" + (query == null ? "" : query) + "\n"
                + hashedBody + "\n" + timestamp;
        final Mac mac = Mac.getInstance(HMAC_SHA512);
        mac.init(new SecretKeySpec(credentials.getSecretKey().getBytes(StandardCharsets.UTF_8), HMAC_SHA512));

        final Map<String, String> headers = new HashMap<>();
        headers.put("KEY", credentials.getApiKey());
        headers.put("Timestamp", timestamp);
        headers.put("SIGN", HmacUtils.bytesToHex(mac.doFinal(payload.getBytes(StandardCharsets.UTF_8))));
        return headers;
    }
}
