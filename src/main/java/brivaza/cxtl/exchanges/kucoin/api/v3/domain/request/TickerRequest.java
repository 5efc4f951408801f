/*
 * Wraps a single market name for a ticker query; Lombok supplies a builder and constructors, and
 * Jackson omits the market when it is null.
 */
package brivaza.cxtl.exchanges.kucoin.api.v3.domain.request;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

@lombok.Data
@lombok.Builder
@lombok.NoArgsConstructor
@lombok.AllArgsConstructor
@lombok.ToString
@lombok.EqualsAndHashCode
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class TickerRequest {
    private String market;
}
