/*
 * Builds the short-lived ES256 JWT that signs each private request: the key name from the
 * Credentials is the kid and subject, the EC private key (PEM, SEC1 or PKCS#8) signs it, and the
 * uri claim names the request as "<METHOD> <host><path>".
 */
package brivaza.cxtl.exchanges.coinbase.api.v3.util;

import brivaza.cxtl.common.auth.Credentials;

import com.nimbusds.jose.JOSEException;
import com.nimbusds.jose.JOSEObjectType;
import com.nimbusds.jose.JWSAlgorithm;
import com.nimbusds.jose.JWSHeader;
import com.nimbusds.jose.crypto.ECDSASigner;
import com.nimbusds.jwt.JWTClaimsSet;
import com.nimbusds.jwt.SignedJWT;

import java.io.IOException;
import java.io.StringReader;
import java.security.SecureRandom;
import java.security.interfaces.ECPrivateKey;
import java.time.Instant;
import java.util.Date;
import java.util.HexFormat;

import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;
import org.bouncycastle.openssl.PEMKeyPair;
import org.bouncycastle.openssl.PEMParser;
import org.bouncycastle.openssl.jcajce.JcaPEMKeyConverter;

public final class CoinbaseJWTGenerator {

    private static final SecureRandom RANDOM = new SecureRandom();

    private CoinbaseJWTGenerator() {
    }

    /**
     * A new token valid for 120 seconds from now; key errors come out as IllegalStateException.
     */
    public static String generateJWT(Credentials credentials, String uri) {
        final String keyName = credentials.getApiKey();
        try {
            final ECPrivateKey privateKey = privateKey(credentials.getSecretKey());
            final byte[] nonce = new byte[16];
            RANDOM.nextBytes(nonce);
            final JWSHeader header = new JWSHeader.Builder(JWSAlgorithm.ES256)
                .keyID(keyName)
                .type(JOSEObjectType.JWT)
                .customParam("nonce", HexFormat.of().formatHex(nonce))
                .build();
            final Instant now = Instant.now();
            final JWTClaimsSet claims = new JWTClaimsSet.Builder()
                .subject(keyName)
                .issuer("cdp")
                .notBeforeTime(Date.from(now))
                .expirationTime(Date.from(now.plusSeconds(120)))
                .claim("uri", uri)
                .build();
            final SignedJWT jwt = new SignedJWT(header, claims);
            jwt.sign(new ECDSASigner(privateKey));
            return jwt.serialize();
        } catch (IOException | JOSEException e) {
            throw new IllegalStateException("Cannot sign the request with key " + keyName, e);
        }
    }

    private static ECPrivateKey privateKey(String pem) throws IOException {
        try (PEMParser parser = new PEMParser(new StringReader(pem.replace("\\n", "\n")))) {
            final Object object = parser.readObject();
            final PrivateKeyInfo info = object instanceof PEMKeyPair
                ? ((PEMKeyPair) object).getPrivateKeyInfo()
                : (PrivateKeyInfo) object;
            return (ECPrivateKey) new JcaPEMKeyConverter().getPrivateKey(info);
        }
    }
}
