/*
 * Mutable holder of optional trade-request fields, filled by chaining the setters below; when
 * Jackson serializes it, any field left null is omitted, so only the fields that were set appear
 * in the output.
 */
package brivaza.cxtl.exchanges.gateio.api.v4.domain.spot;

import com.fasterxml.jackson.annotation.JsonInclude;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
public class TradeRequest {
    private String currencyPair;
    private Integer limit;
    private String lastId;
    private Boolean reverse;
    private Long from;
    private Long to;
    private Integer page;

    public TradeRequest setCurrencyPair(String currencyPair) {
        this.currencyPair = currencyPair;
        return this;
    }

    public TradeRequest setLimit(Integer limit) {
        this.limit = limit;
        return this;
    }

    public TradeRequest setLastId(String lastId) {
        this.lastId = lastId;
        return this;
    }

    public TradeRequest setReverse(Boolean reverse) {
        this.reverse = reverse;
        return this;
    }

    public TradeRequest setFrom(Long from) {
        this.from = from;
        return this;
    }

    public TradeRequest setTo(Long to) {
        this.to = to;
        return this;
    }

    public TradeRequest setPage(Integer page) {
        this.page = page;
        return this;
    }
}
