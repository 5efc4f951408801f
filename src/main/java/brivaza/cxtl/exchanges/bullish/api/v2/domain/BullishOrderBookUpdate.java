/*
 * Wraps a JSON message whose data field holds a quote, and presents that quote through the
 * OrderBook view. The topic comes from the quote's symbol. Bid and ask levels are rebuilt from the
 * quote's flat lists on every call. The message is always treated as a snapshot, with update id 0,
 * no timestamp and no sequence number, and it counts as having data whenever the quote is present.
 */
package brivaza.cxtl.exchanges.bullish.api.v2.domain;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import brivaza.cxtl.common.stream.managed.AbstractInboundData;
import brivaza.cxtl.common.stream.managed.MarketData;
import brivaza.cxtl.exchanges.a.specification.domain.OrderBook;

import lombok.Getter;
import lombok.ToString;

import java.util.List;
import java.util.Optional;
import java.util.stream.IntStream;

@Getter
@ToString
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class BullishOrderBookUpdate extends AbstractInboundData implements MarketData, OrderBook {

    @JsonProperty("type")
    private String type;

    @JsonProperty("dataType")
    private String dataType;

    @JsonProperty("data")
    private BullishQuote data;

    /**
     * Fixed at true and excluded from JSON, so isSnapshot reports every quote as a full book.
     */
    @JsonIgnore
    private final boolean snapshot = true;

    @Override
    @JsonIgnore
    public String getTopic() {
        return Optional.ofNullable(this.data).map(BullishQuote::getSymbol).orElse(null);
    }

    // The quote lists alternate price and quantity; each pair becomes one [price, quantity] level.
    @Override
    public List<Double[]> getBids() {
        // For bids [100.0, 2.0, 99.5, 1.0], size / 2 = 2 gives the levels [100.0, 2.0] and [99.5,
        // 1.0]. An odd trailing value is dropped, and a null quote yields null.
        return Optional.ofNullable(this.data).map(q -> IntStream.range(0, q.getBids().size() / 2).mapToObj(i -> new Double[]{q.getBids().get(2 * i), q.getBids().get(2 * i + 1)}).toList()).orElse(null);
    }

    @Override
    public List<Double[]> getAsks() {
        return Optional.ofNullable(this.data).map(q -> IntStream.range(0, q.getAsks().size() / 2).mapToObj(i -> new Double[]{q.getAsks().get(2 * i), q.getAsks().get(2 * i + 1)}).toList()).orElse(null);
    }

    @Override
    public long getUpdateId() {
        return 0;
    }

    @Override
    public Long getTimestamp() {
        return null;
    }

    @Override
    public boolean hasData() { return data != null; }

    @Override
    public Long getSeqNo() { return null; }
}
