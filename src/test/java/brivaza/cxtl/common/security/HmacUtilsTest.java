/*
 * Checks that HmacUtils.sign gives the same lower-case hex digest for a String and for its UTF-8
 * bytes under the same Credentials. It also checks that bytesToHex prints each byte as two
 * zero-padded unsigned hex digits, so -1 becomes ff and -128 becomes 80.
 */
package brivaza.cxtl.common.security;

import static org.junit.jupiter.api.Assertions.assertEquals;

import brivaza.cxtl.common.auth.Credentials;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class HmacUtilsTest {

    @Test
    void signsWithHmacSha256InLowerCaseHex() {
        // RFC 4231, test case 2
        final Credentials credentials = new Credentials("key", "Jefe");
        final String expected = "5bdcc146bf60754e6a042426089575c75a003f089d2739839dec58b964ec3843";
        assertEquals(expected, HmacUtils.sign(credentials, "what do ya want for nothing?"));
        assertEquals(expected, HmacUtils.sign(credentials, "what do ya want for nothing?".getBytes(StandardCharsets.UTF_8)));
        assertEquals("00ff7f80", HmacUtils.bytesToHex(new byte[]{0, -1, 127, -128}));
    }
}
