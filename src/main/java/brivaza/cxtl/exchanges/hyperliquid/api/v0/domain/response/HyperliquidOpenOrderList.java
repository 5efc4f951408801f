/*
 * Typed list wrapper binding a JSON array into HyperliquidOpenOrder elements via ListResponse.
 */
package brivaza.cxtl.exchanges.hyperliquid.api.v0.domain.response;

public class HyperliquidOpenOrderList extends ListResponse<HyperliquidOpenOrder> {

    private static final long serialVersionUID = 4268238908331958033L;
}
