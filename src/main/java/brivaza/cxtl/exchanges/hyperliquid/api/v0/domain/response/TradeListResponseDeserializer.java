/*
 * Turns a JSON object that maps symbols to prices into a TradeListResponse. It reads the whole
 * object as a tree and walks its field names in order. Each entry becomes one HyperliquidTrade
 * carrying only a symbol and a price.
 */
package brivaza.cxtl.exchanges.hyperliquid.api.v0.domain.response;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TradeListResponseDeserializer extends JsonDeserializer<TradeListResponse> {

	@Override
	public TradeListResponse deserialize(JsonParser p, DeserializationContext ctxt) throws IOException, JsonProcessingException {

		List<HyperliquidTrade> trades = new ArrayList<>();
		// Reading the full tree first allows fields to be looked up by name during the loop below.
		JsonNode node = p.getCodec().readTree(p);
		// each field maps a symbol to its price
		Iterator<String> fieldNames = node.fieldNames();
		// An empty object, or a non-object node with no field names, gives an empty list rather
		// than null.
		while(fieldNames.hasNext()) {
			String fieldName = fieldNames.next();
			// asDouble also parses numeric text, so {"BTC":"65000.5"} gives 65000.5, while a value
			// that is not a number gives 0.0.
			double price = node.get(fieldName).asDouble();
			// Only the symbol and price come from the JSON; the other two constructor arguments
			// are fixed at 0 and null.
			trades.add(new HyperliquidTrade(fieldName, price, 0d, null));
		}
		
		TradeListResponse resp = new TradeListResponse();
		resp.setTrades(trades);
		return resp;
	}
	
}
