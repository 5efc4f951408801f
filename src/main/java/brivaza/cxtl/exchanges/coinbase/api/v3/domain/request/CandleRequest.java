/*
 * Query of the candles endpoint: the product symbol goes into the path, start and end (UNIX
 * seconds) and the granularity go into the query.
 */
package brivaza.cxtl.exchanges.coinbase.api.v3.domain.request;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
public class CandleRequest {
    @JsonIgnore
    private String symbol;
    private Long start;
    private Long end;
    private WindowSize granularity;
}
