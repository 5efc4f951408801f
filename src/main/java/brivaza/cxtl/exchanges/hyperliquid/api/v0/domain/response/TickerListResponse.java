/*
 * Holds the asset list read from the JSON "universe" property and returns it as the response
 * result. Equality and toString also take in the superclass state.
 */
package brivaza.cxtl.exchanges.hyperliquid.api.v0.domain.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

import java.util.List;

@Data
@EqualsAndHashCode(callSuper=true)
@ToString(callSuper=true)
@JsonInclude(Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown=true)
public class TickerListResponse extends InfoApiResponse<List<HyperliquidTicker>> {

	private List<HyperliquidTicker> universe;
	
	@Override
	public List<HyperliquidTicker> getResult() {
		return universe;
	}
	
}
