/*
 * Wraps a list of trades that TradeListResponseDeserializer builds, not Jackson's default field
 * binding. The JSON therefore needs no "trades" property, and the list comes back as the response
 * result.
 */
package brivaza.cxtl.exchanges.hyperliquid.api.v0.domain.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.util.List;

@Getter
@Setter
@ToString
@JsonInclude(Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown=true)
@JsonDeserialize(using=TradeListResponseDeserializer.class)
public class TradeListResponse extends InfoApiResponse<List<HyperliquidTrade>> {

	/**
	 * This field is filled only through setTrades, which the deserializer calls after building the
	 * list.
	 */
	private List<HyperliquidTrade> trades;
	
	@Override
	public List<HyperliquidTrade> getResult() {
		return trades;
	}

}
