/*
 * Signs an L1 action: the action is msgpack-encoded in its declared field order, followed by the
 * nonce (8 bytes, big-endian) and a vault byte (0x00, or 0x01 and the vault's 20 address bytes).
 * Its keccak256 is the connectionId of an EIP-712 "Agent" message (source "a" on mainnet, else
 * "b") in the "Exchange" domain, version 1, chain 1337, zero verifying contract, signed with the
 * secp256k1 private key.
 */
package brivaza.cxtl.exchanges.hyperliquid.api.v0.util;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

import org.msgpack.jackson.dataformat.MessagePackFactory;
import org.web3j.crypto.ECKeyPair;
import org.web3j.crypto.Hash;
import org.web3j.crypto.Sign;
import org.web3j.utils.Numeric;

public final class HyperliquidSigner {

    private static final ObjectMapper MSGPACK = new ObjectMapper(new MessagePackFactory())
            .setSerializationInclusion(JsonInclude.Include.NON_NULL);

    private static final byte[] DOMAIN_SEPARATOR = Hash.sha3(concat(
            keccak("EIP712Domain(string name,string version,uint256 chainId,address verifyingContract)"),
            keccak("Exchange"),
            keccak("1"),
            Numeric.toBytesPadded(BigInteger.valueOf(1337), 32),
            new byte[32]));

    private static final byte[] AGENT_TYPE_HASH = keccak("Agent(string source,bytes32 connectionId)");

    private HyperliquidSigner() {
    }

    public static HyperliquidSignature signL1Action(String privateKeyHex, Object action, String vaultAddress, long nonce,
            boolean isMainnet) throws IOException {
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bytes.write(MSGPACK.writeValueAsBytes(action));
        bytes.write(ByteBuffer.allocate(8).putLong(nonce).array());
        if (vaultAddress == null) {
            bytes.write(0);
        } else {
            bytes.write(1);
            bytes.write(Numeric.hexStringToByteArray(vaultAddress));
        }
        final byte[] connectionId = Hash.sha3(bytes.toByteArray());
        final byte[] structHash = Hash.sha3(concat(AGENT_TYPE_HASH, keccak(isMainnet ? "a" : "b"), connectionId));
        final byte[] digest = Hash.sha3(concat(new byte[] { 0x19, 0x01 }, DOMAIN_SEPARATOR, structHash));

        final Sign.SignatureData sig = Sign.signMessage(digest, ECKeyPair.create(Numeric.toBigInt(privateKeyHex)), false);
        return new HyperliquidSignature(Numeric.toHexString(sig.getR()), Numeric.toHexString(sig.getS()),
                sig.getV()[0] & 0xff);
    }

    private static byte[] keccak(String text) {
        return Hash.sha3(text.getBytes(StandardCharsets.UTF_8));
    }

    private static byte[] concat(byte[]... parts) {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] p : parts) {
            out.writeBytes(p);
        }
        return out.toByteArray();
    }
}
