/*
 * Stand-in for the exchanges' servers: the HMAC of a text keyed with the UTF-8 bytes of a secret,
 * computed with javax.crypto, which each venue uses to check a request's signature.
 */
package stubs;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.HexFormat;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class Hmac {

    private Hmac() {
    }

    public static byte[] of(String algorithm, String secret, String text) {
        try {
            final Mac mac = Mac.getInstance(algorithm);
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), algorithm));
            return mac.doFinal(text.getBytes(StandardCharsets.UTF_8));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The HMAC in lower-case hex. */
    public static String hex(String algorithm, String secret, String text) {
        return HexFormat.of().formatHex(of(algorithm, secret, text));
    }
}
