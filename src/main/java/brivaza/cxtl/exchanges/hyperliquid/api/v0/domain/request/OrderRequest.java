/*
 * Describes an order by symbol and BigDecimal price and size, unlike the wire action's asset index
 * and string fields. Lombok builds it and Jackson drops null fields, but the primitive buy flag is
 * always written.
 */
package brivaza.cxtl.exchanges.hyperliquid.api.v0.domain.request;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import brivaza.cxtl.exchanges.hyperliquid.api.v0.domain.types.OrderType;
import brivaza.cxtl.exchanges.hyperliquid.api.v0.domain.types.Tif;

import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.math.BigDecimal;

@ToString
@Setter
@Getter @EqualsAndHashCode
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
@Builder public class OrderRequest {

    private String symbol;
    private boolean buy;
    private BigDecimal price;
    private BigDecimal size;
    private OrderType type;
    private Tif tif;
    private String cloid;

}
