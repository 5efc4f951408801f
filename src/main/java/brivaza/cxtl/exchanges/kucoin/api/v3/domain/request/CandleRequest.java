/*
 * Candle query. Spot reads type (1min ... 1week) and startAt/endAt in seconds; perp reads
 * granularity in minutes and from/to in milliseconds. The asset class picks the client.
 */
package brivaza.cxtl.exchanges.kucoin.api.v3.domain.request;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import brivaza.cxtl.exchanges.a.specification.domain.AssetClass;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class CandleRequest {
    @JsonIgnore
    private AssetClass assetClass;

    private String symbol;

    private String type;
    private Long startAt;
    private Long endAt;

    private Integer granularity;
    private Long from;
    private Long to;
}
