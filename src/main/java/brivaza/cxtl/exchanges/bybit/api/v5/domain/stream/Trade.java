package brivaza.cxtl.exchanges.bybit.api.v5.domain.stream;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Data;
import lombok.ToString;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
@Data
@ToString(callSuper = true)
public class Trade {
    // The timestamp (ms) that the order is filled
    @JsonProperty("T")
    private Long timestamp;
    // Symbol name
    @JsonProperty("s")
    private String symbol;
    // Side of taker: Buy,Sell
    @JsonProperty("S")
    private String side;
    // Trade size
    @JsonProperty("v")
    private String volume;
    // Trade price
    @JsonProperty("p")
    private String price;
    // Tick direction: PlusTick,ZeroPlusTick,MinusTick,ZeroMinusTick
    @JsonProperty("L")
    private String priceDirection;
    // Trade ID
    @JsonProperty("i")
    private String tradeId;
    // Whether it is a block trade order or not
    @JsonProperty("BT")
    private Boolean isBlockTrade;
}
