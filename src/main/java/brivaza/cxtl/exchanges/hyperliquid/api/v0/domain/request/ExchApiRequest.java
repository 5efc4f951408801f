/*
 * Body of a signed /exchange request: the action, the millisecond nonce it was signed with and the
 * signature.
 */
package brivaza.cxtl.exchanges.hyperliquid.api.v0.domain.request;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import brivaza.cxtl.exchanges.hyperliquid.api.v0.util.HyperliquidSignature;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({ "action", "nonce", "signature" })
public class ExchApiRequest<A> {

    private A action;
    private long nonce;
    private HyperliquidSignature signature;
}
