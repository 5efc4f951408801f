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

    @JsonIgnore
    private final boolean snapshot = true;

    @Override
    @JsonIgnore
    public String getTopic() {
        return this.data.getSymbol();
    }

    // Each quote value is wrapped as a one-element level array.
    @Override
    public List<Double[]> getBids() {
        return Optional.ofNullable(this.data).map(q -> q.getBids().stream().map(d -> new Double[]{d}).toList()).orElse(null);
    }

    @Override
    public List<Double[]> getAsks() {
        return Optional.ofNullable(this.data).map(q -> q.getAsks().stream().map(d -> new Double[]{d}).toList()).orElse(null);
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
