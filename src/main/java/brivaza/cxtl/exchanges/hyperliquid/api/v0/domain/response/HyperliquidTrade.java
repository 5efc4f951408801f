/*
 * One price for a coin; from allMids it is the mid price, with no quantity or side.
 */
package brivaza.cxtl.exchanges.hyperliquid.api.v0.domain.response;

import brivaza.cxtl.exchanges.a.specification.domain.Trade;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class HyperliquidTrade implements Trade {

	private String symbol;
	private double price;
	private double quantity;
	private String side;
}
