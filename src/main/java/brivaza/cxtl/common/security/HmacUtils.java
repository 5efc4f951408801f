/*
 * HMAC-SHA256 signing keyed with the UTF-8 bytes of the secret, rendered as lower-case hex.
 */
package brivaza.cxtl.common.security;

import brivaza.cxtl.common.auth.Credentials;

import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import lombok.SneakyThrows;

/**
 * Computes HMAC-SHA256 signatures of a message under an account's secret and hex-encodes them; the
 * string form signs the message's UTF-8 bytes. A fresh Mac is built and keyed on every call, so no
 * state is shared between threads.
 */
public final class HmacUtils {
    private static final String ALGORITHM = "HmacSHA256";
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    private HmacUtils() {
    }

    /**
     * Returns a keyed Mac ready for update or doFinal; a null secret fails at getBytes.
     */
    public static Mac getMac(Credentials credentials) throws NoSuchAlgorithmException, InvalidKeyException {
        final Mac mac = Mac.getInstance(ALGORITHM);
        mac.init(new SecretKeySpec(credentials.getSecretKey().getBytes(StandardCharsets.UTF_8), ALGORITHM));
        return mac;
    }

    public static String sign(Credentials credentials, String message) {
        return sign(credentials, message.getBytes(StandardCharsets.UTF_8));
    }

    @SneakyThrows
    public static String sign(Credentials credentials, byte[] message) {
        return bytesToHex(getMac(credentials).doFinal(message));
    }

    public static String bytesToHex(byte[] bytes) {
        final char[] chars = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // The mask is needed after the shift because bytes are signed: 0xAB shifts to
            // 0xFFFFFFFA, is masked to 0xA, and gives 'a' and then 'b'.
            chars[i * 2] = HEX[(bytes[i] >> 4) & 0xF];
            chars[i * 2 + 1] = HEX[bytes[i] & 0xF];
        }
        return new String(chars);
    }
}
