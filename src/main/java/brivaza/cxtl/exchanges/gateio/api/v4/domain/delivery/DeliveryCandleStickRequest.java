/*
 * Query of GET /delivery/{settle}/candlesticks; the settle goes into the path.
 */
package brivaza.cxtl.exchanges.gateio.api.v4.domain.delivery;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import brivaza.cxtl.exchanges.gateio.api.v4.CandleStickRequest;
import brivaza.cxtl.exchanges.gateio.api.v4.domain.enums.CandleStickInterval;
import brivaza.cxtl.exchanges.gateio.api.v4.domain.enums.DeliverySettle;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * Chained setters return this, so a query builds in one expression. NON_NULL leaves every unset
 * field out, so only the fields a caller fills reach the query string.
 */
@Data
@Accessors(chain = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class DeliveryCandleStickRequest implements CandleStickRequest {
    /**
     * Ignored by Jackson, so the settle never appears among the query parameters. The caller must
     * still set it, because it fills the path segment.
     */
    @JsonIgnore
    private DeliverySettle settle;
    @JsonProperty("contract")
    private String contract;
    @JsonProperty("interval")
    private CandleStickInterval interval;
    /**
     * from, to and limit are all optional; any left null is omitted, and the exchange's own
     * defaults then apply.
     */
    @JsonProperty("from")
    private Long from;
    @JsonProperty("to")
    private Long to;
    @JsonProperty("limit")
    private Integer limit;
}
