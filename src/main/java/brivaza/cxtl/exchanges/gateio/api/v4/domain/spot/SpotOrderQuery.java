/*
 * Query of the spot order routes: the order id or text for one order (path), else the pair,
 * status and paging of a list.
 */
package brivaza.cxtl.exchanges.gateio.api.v4.domain.spot;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import brivaza.cxtl.exchanges.gateio.api.v4.domain.OrderQuery;
import brivaza.cxtl.exchanges.gateio.api.v4.domain.enums.SpotOrderStatus;

import lombok.Data;
import lombok.experimental.Accessors;

@JsonInclude(JsonInclude.Include.NON_NULL)
@Data
@Accessors(chain = true)
public final class SpotOrderQuery implements OrderQuery {
    @JsonIgnore
    private String ordId;
    @JsonIgnore
    private String clOrdId;
    @JsonProperty("currency_pair")
    private String currencyPair;
    @JsonProperty("status")
    private SpotOrderStatus status;
    @JsonProperty("page")
    private Integer page;
    @JsonProperty("limit")
    private Integer limit;
}
