/*
 * Turns the shared asset classes into the exchange's instrument types and trade modes, and signs
 * request payloads. The two mapping methods are independent lookups. sign gets a keyed MAC from
 * HmacUtils, digests the payload bytes and returns the Base64 text of the digest.
 */
package brivaza.cxtl.exchanges.okx.api.v5.util;

import brivaza.cxtl.common.auth.Credentials;
import brivaza.cxtl.common.security.HmacUtils;
import brivaza.cxtl.exchanges.a.specification.domain.AssetClass;
import brivaza.cxtl.exchanges.okx.api.v5.domain.types.InstrumentType;
import brivaza.cxtl.exchanges.okx.api.v5.domain.types.TradeMode;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;

import org.bouncycastle.util.encoders.Base64;

public class Util {

    /**
     * Unmapped or null asset classes yield null; for example, PERP maps to SWAP.
     */
    public static InstrumentType toInstrumentType(AssetClass assetClass) {
        if (assetClass == AssetClass.SPOT) {
            return InstrumentType.SPOT;
        } else if (assetClass == AssetClass.FUTURE) {
            return InstrumentType.FUTURES;
        } else if (assetClass == AssetClass.PERP) {
            return InstrumentType.SWAP;
        }
        return null;
    }

    /**
     * Only SPOT trades as cash; every other class, null included, falls to cross margin.
     */
    public static TradeMode toTradeMode(AssetClass assetClass) {
        if (assetClass == AssetClass.SPOT) {
            return TradeMode.cash;
        } else {
            return TradeMode.cross;
        }
    }

    public static String sign(Credentials credentials, String payload) {
        // Uses the platform default charset; a null payload throws before the try block.
        byte[] bytes = payload.getBytes();

        try {
            // MAC keyed with the given credentials; the signature is the Base64 of its digest
            final Mac hmacSha256 = HmacUtils.getMac(credentials);

            byte[] hash = hmacSha256.doFinal(bytes);

            return new String(Base64.encode(hash));
        } catch (NoSuchAlgorithmException | InvalidKeyException e) {
            // Checked crypto failures become unchecked, so callers need no throws clause.
            throw new RuntimeException(e);
        }
    }

}
