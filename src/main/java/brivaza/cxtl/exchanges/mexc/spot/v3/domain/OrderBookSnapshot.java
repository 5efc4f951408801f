/*
 * The depth snapshot of one symbol from the REST API: rows of [price, quantity], best first.
 * Unknown fields fail the binding, so an error body is not taken for an empty book.
 */
package brivaza.cxtl.exchanges.mexc.spot.v3.domain;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import brivaza.cxtl.exchanges.a.specification.domain.OrderBook;

import lombok.Data;

import java.util.List;

@Data
@JsonInclude(JsonInclude.Include.NON_NULL)
public class OrderBookSnapshot implements OrderBook {
    @JsonProperty("lastUpdateId")
    private long updateId;
    private List<Double[]> bids;
    private List<Double[]> asks;
    private Long timestamp;

    @Override
    public boolean isSnapshot() {
        return true;
    }
}
