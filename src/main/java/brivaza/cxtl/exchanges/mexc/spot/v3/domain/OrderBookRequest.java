/*
 * Query parameters of the public depth endpoint.
 */
package brivaza.cxtl.exchanges.mexc.spot.v3.domain;

import com.fasterxml.jackson.annotation.JsonInclude;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class OrderBookRequest {
    private String symbol;
    private Integer limit;
}
