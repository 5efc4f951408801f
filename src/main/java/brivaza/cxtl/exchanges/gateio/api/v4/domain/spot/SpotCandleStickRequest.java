/*
 * Query of GET /spot/candlesticks: pair, interval and an optional window (seconds) and limit.
 */
package brivaza.cxtl.exchanges.gateio.api.v4.domain.spot;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import brivaza.cxtl.exchanges.gateio.api.v4.CandleStickRequest;
import brivaza.cxtl.exchanges.gateio.api.v4.domain.enums.CandleStickInterval;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * Chained setters allow one-expression building. NON_NULL omits unset fields, so a query with only
 * a pair and an interval sends just those two.
 */
@Data
@Accessors(chain = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class SpotCandleStickRequest implements CandleStickRequest {
    /**
     * Unlike the futures requests there is no settle, so every field of this request goes into the
     * query string.
     */
    @JsonProperty("currency_pair")
    private String currencyPair;
    @JsonProperty("interval")
    private CandleStickInterval interval;
    @JsonProperty("from")
    private Long from;
    @JsonProperty("to")
    private Long to;
    @JsonProperty("limit")
    private Integer limit;
}
