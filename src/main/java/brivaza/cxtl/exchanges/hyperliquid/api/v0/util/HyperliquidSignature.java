/*
 * An ECDSA signature as the exchange takes it: r and s as 0x-prefixed hex, v as 27 or 28.
 */
package brivaza.cxtl.exchanges.hyperliquid.api.v0.util;

import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
@JsonPropertyOrder({ "r", "s", "v" })
public class HyperliquidSignature {
    private String r;
    private String s;
    private int v;
}
