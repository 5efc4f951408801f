/*
 * Query parameters of the public candle endpoint; the interval goes out as its code, e.g. 60m.
 */
package brivaza.cxtl.exchanges.mexc.spot.v3.domain;

import com.fasterxml.jackson.annotation.JsonInclude;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class KlineRequest {
    private String symbol;
    private KlineInterval interval;
    private Long startTime;
    private Long endTime;
    private Integer limit;
}
