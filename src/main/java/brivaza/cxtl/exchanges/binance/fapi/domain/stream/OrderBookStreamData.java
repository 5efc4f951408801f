/*
 * Jackson-bound model of one incremental depth stream event: bid and ask level lists plus the
 * update ids used to order events. It acts as its own container and payload, is typed DATA, and
 * has its snapshot flag off by default. The topic comes from the symbol, and a message counts as
 * data when either side list is present.
 */
package brivaza.cxtl.exchanges.binance.fapi.domain.stream;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import brivaza.cxtl.common.stream.managed.AbstractInboundMessage;
import brivaza.cxtl.common.stream.managed.InboundMessage;
import brivaza.cxtl.common.stream.managed.MarketData;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.util.List;

@Getter
@ToString(callSuper = true)
@Setter
@EqualsAndHashCode(callSuper = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class OrderBookStreamData
  extends AbstractInboundMessage
  implements BinanceInboundContainer, MarketData {

    @JsonProperty("b")
    private List<Double[]> bids;

    @JsonProperty("a")
    private List<Double[]> asks;

    @JsonProperty("e")
    private String eventType;

    @JsonProperty("E")
    private Long timestamp;

    @JsonProperty("s")
    private String symbol;

    /**
     * Maps "U", the first update id in the event, despite the field name.
     */
    @JsonProperty("U")
    private Long lastUpdateId;

    /**
     * Maps "u", the final update id, which is compared with seqNo from OrderBookSnapshot.
     */
    @JsonProperty("u")
    private Long seqNo;

    @JsonProperty("T")
    private Long transactionTime;

    /**
     * Maps "pu", which can be compared with the seqNo of the previous event to detect a gap.
     */
    @JsonProperty("pu")
    private Long previousUpdateId;

    /**
     * False marks these as increments, unlike the full snapshot classes.
     */
    private boolean snapshot = false;

    public OrderBookStreamData() {
        messageType = MessageType.DATA;
    }

    @JsonIgnore
    @Override
    public InboundMessage getData() {
        // Ignored because serializing the self-reference would recurse without end.
        return this;
    }

    @Override
    public String getTopic() {
        // Symbol "ETHUSDT" gives "ETHUSDT@depth".
        return String.format("%s@depth", symbol);
    }

    /**
     * For streaming orderbooks are sent that only have bids or asks, not both
     */
    @Override
    public boolean hasData() {
        return this.bids != null || this.asks != null;
    }
}
