/*
 * Maps the exchange-information response to timezone, server time and spot symbols, ignoring
 * unknown JSON fields and skipping nulls when serialized.
 */
package brivaza.cxtl.exchanges.mexc.spot.v3.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import lombok.Data;

import java.util.List;

@Data
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ExchangeInfo {
    private String timezone;
    private long serverTime;
    private List<SpotSymbol> symbols;
}
