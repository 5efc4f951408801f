/*
 * Deserializes a streamed order book update from short JSON keys into a data message that is also
 * its own container payload and an OrderBook view. The constructor marks it as a DATA message,
 * getData returns the same object, and getSeqNo exposes the u field as the sequence number. The
 * snapshot flag defaults to false, so these updates read as deltas unless it is set.
 */
package brivaza.cxtl.exchanges.binance.fapi.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import brivaza.cxtl.common.stream.managed.AbstractInboundMessage;
import brivaza.cxtl.common.stream.managed.InboundMessage;
import brivaza.cxtl.common.stream.managed.MarketData;
import brivaza.cxtl.exchanges.a.specification.domain.OrderBook;
import brivaza.cxtl.exchanges.binance.fapi.domain.stream.BinanceInboundContainer;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

import java.util.List;

@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class OrderBookStreamData extends AbstractInboundMessage implements MarketData, BinanceInboundContainer, OrderBook {

    @JsonProperty("b")
    private List<Double[]> bids;

    @JsonProperty("a")
    private List<Double[]> asks;

    @JsonProperty("e")
    private String topic;

    @JsonProperty("E")
    private Long timestamp;

    @JsonProperty("s")
    private String symbol;

    /**
     * U is mapped to lastUpdateId, while u supplies updateId, the value that getUpdateId and
     * getSeqNo return.
     */
    @JsonProperty("U")
    private Long lastUpdateId;

    @JsonProperty("u")
    private long updateId;

    @JsonProperty("T")
    private Long transactionTime;

    @JsonProperty("pu")
    private Long previousUpdateId;

    private boolean snapshot = false;

    public OrderBookStreamData() {
        super();
        this.messageType = MessageType.DATA;
    }

    @Override
    public InboundMessage getData() {
        return this;
    }

    public Long getSeqNo() { return updateId; }

    /**
     * True when either side was present in the JSON, even as an empty list.
     */
    public boolean hasData() { return bids != null || asks != null; }
}
