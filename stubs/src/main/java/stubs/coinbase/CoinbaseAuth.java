/*
 * Stand-in for Coinbase's server: the API keys and the check of the ES256 JWT that signs each
 * private request. The test account's key pair is made at start-up; its private key is handed to
 * the account as its secret (a SEC1 PEM with escaped newlines, as a downloaded key file holds it),
 * and only the public key is used to verify.
 */
package stubs.coinbase;

import com.fasterxml.jackson.databind.JsonNode;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.security.Signature;
import java.security.interfaces.ECPrivateKey;
import java.security.spec.ECGenParameterSpec;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import stubs.Market;
import stubs.Rest;
import stubs.StandIn;

final class CoinbaseAuth {

    /** A failed check; the message says which part of the token was wrong. */
    static final class Unauthenticated extends Exception {
        Unauthenticated(String message) {
            super(message);
        }
    }

    private final Market market;
    private final Map<String, PublicKey> keys = new ConcurrentHashMap<>();

    CoinbaseAuth(Market market) {
        this.market = market;
    }

    /** Makes a new P-256 key pair for an account and gives it the private key as its secret. */
    void issueKey(String name, String keyName, String passphrase) {
        try {
            final KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
            generator.initialize(new ECGenParameterSpec("secp256r1"));
            final KeyPair pair = generator.generateKeyPair();
            keys.put(keyName, pair.getPublic());
            market.addAccount(new Market.Account(name, keyName, sec1Pem((ECPrivateKey) pair.getPrivate()), passphrase));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** SEC1 ECPrivateKey with the prime256v1 parameters, as PEM text whose newlines are "\n". */
    private static String sec1Pem(ECPrivateKey key) {
        final byte[] raw = key.getS().toByteArray();
        final byte[] d = new byte[32];
        final int n = Math.min(32, raw.length);
        System.arraycopy(raw, raw.length - n, d, 32 - n, n);
        final ByteArrayOutputStream der = new ByteArrayOutputStream();
        der.writeBytes(new byte[] {0x30, 0x31, 0x02, 0x01, 0x01, 0x04, 0x20});
        der.writeBytes(d);
        der.writeBytes(new byte[] {(byte) 0xa0, 0x0a, 0x06, 0x08, 0x2a, (byte) 0x86, 0x48, (byte) 0xce, 0x3d, 0x03, 0x01, 0x07});
        return "-----BEGIN EC PRIVATE KEY-----\\n" + Base64.getEncoder().encodeToString(der.toByteArray())
                + "\\n-----END EC PRIVATE KEY-----\\n";
    }

    /**
     * Checks "Authorization: Bearer <jwt>" and returns the account of its key: ES256 signature by
     * the key's public key, typ JWT, a nonce, sub = kid, iss = cdp, nbf - 5 s <= now < exp, and
     * uri = "<METHOD> localhost<path>".
     */
    Market.Account check(Rest.Request request) throws Unauthenticated {
        final String authorization = request.header("Authorization");
        if (authorization == null || !authorization.startsWith("Bearer ")) {
            throw new Unauthenticated("missing bearer token");
        }
        final String[] parts = authorization.substring("Bearer ".length()).split("\\.");
        if (parts.length != 3) {
            throw new Unauthenticated("malformed token");
        }
        final JsonNode header;
        final JsonNode claims;
        try {
            header = StandIn.readTree(new String(Base64.getUrlDecoder().decode(parts[0]), StandardCharsets.UTF_8));
            claims = StandIn.readTree(new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            throw new Unauthenticated("malformed token");
        }
        final String kid = header.path("kid").asText(null);
        final PublicKey key = kid == null ? null : keys.get(kid);
        if (key == null) {
            throw new Unauthenticated("unknown key " + kid);
        }
        if (!"ES256".equals(header.path("alg").asText()) || !"JWT".equals(header.path("typ").asText())
                || header.path("nonce").asText().isEmpty()) {
            throw new Unauthenticated("bad token header");
        }
        try {
            final Signature signature = Signature.getInstance("SHA256withECDSAinP1363Format");
            signature.initVerify(key);
            signature.update((parts[0] + "." + parts[1]).getBytes(StandardCharsets.US_ASCII));
            if (!signature.verify(Base64.getUrlDecoder().decode(parts[2]))) {
                throw new Unauthenticated("bad signature");
            }
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            throw new Unauthenticated("bad signature");
        }
        final long now = System.currentTimeMillis() / 1000;
        if (!kid.equals(claims.path("sub").asText()) || !"cdp".equals(claims.path("iss").asText())) {
            throw new Unauthenticated("bad subject or issuer");
        }
        if (claims.path("nbf").asLong(Long.MAX_VALUE) - 5 > now || now >= claims.path("exp").asLong(0)) {
            throw new Unauthenticated("token expired or not yet valid");
        }
        final String uri = request.method + " localhost" + request.path;
        if (!uri.equals(claims.path("uri").asText())) {
            throw new Unauthenticated("token uri is not " + uri);
        }
        return market.account(kid);
    }
}
