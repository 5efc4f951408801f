/*
 * Wraps a trade listing reply with the best bid and ask quoted beside it; getResult exposes only
 * the trades list, so callers that need the quotes read getBestBid and getBestAsk.
 */
package brivaza.cxtl.exchanges.coinbase.api.v3.domain.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

import java.util.List;

@ToString
@Getter
@Setter
@NoArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class TradeListResponse extends GetApiResponse<List<CoinbaseTrade>> {
    /**
     * Has no annotation, so Jackson binds it to the JSON key trades through the Lombok accessor
     * names.
     */
    private List<CoinbaseTrade> trades;
    @JsonProperty("best_bid")
    private String bestBid;
    @JsonProperty("best_ask")
    private String bestAsk;

    @Override
    public List<CoinbaseTrade> getResult() {
        return trades;
    }
}
