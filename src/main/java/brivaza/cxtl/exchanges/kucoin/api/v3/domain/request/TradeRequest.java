/*
 * Query of the latest public trades of one symbol.
 */
package brivaza.cxtl.exchanges.kucoin.api.v3.domain.request;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

@lombok.Data
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class TradeRequest {
    private String symbol;
}
