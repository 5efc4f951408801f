/*
 * Maps a JSON order book snapshot, with lastUpdateId and bid and ask level arrays, onto the shared
 * OrderBook view, and always reports itself as a snapshot.
 */
package brivaza.cxtl.exchanges.binance.fapi.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import brivaza.cxtl.exchanges.a.specification.domain.OrderBook;

import lombok.Data;

import java.util.List;

@Data
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class OrderBookSnapshot implements OrderBook {

    @JsonProperty("lastUpdateId")
    private long updateId;

    @JsonProperty("bids")
    private List<Double[]> bids;

    @JsonProperty("asks")
    private List<Double[]> asks;

    @Override
    public boolean isSnapshot() {
        return true;
    }

    @Override
    public Long getTimestamp() {
        // No timestamp is mapped from the JSON, so callers always get null here.
        return null;
    }
}
