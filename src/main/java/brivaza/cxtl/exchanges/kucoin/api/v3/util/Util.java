/*
 * Computes an HMAC over a string's bytes, using the Mac that HmacUtils builds from the
 * credentials, and returns the digest as Base64 text.
 */
package brivaza.cxtl.exchanges.kucoin.api.v3.util;

import brivaza.cxtl.common.auth.Credentials;
import brivaza.cxtl.common.security.HmacUtils;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;

import org.bouncycastle.util.encoders.Base64;

public class Util {
  public static String sign(Credentials credentials, String data) {
    final byte[] bytes = data.getBytes();
    try {
      final Mac hmacSha256 = HmacUtils.getMac(credentials);
      final byte[] hash = hmacSha256.doFinal(bytes);
      return new String(Base64.encode(hash));
    } catch (NoSuchAlgorithmException | InvalidKeyException e) {
      // Key or algorithm failures are wrapped unchecked, so callers need no checked exception
      // handling.
      throw new RuntimeException(e);
    }
  }
}
