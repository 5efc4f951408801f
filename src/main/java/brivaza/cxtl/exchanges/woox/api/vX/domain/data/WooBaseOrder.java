/*
 * Fields shared by order rows and fills: the symbol and the exchange status, which gives the
 * shared SimpleOrderStatus.
 */
package brivaza.cxtl.exchanges.woox.api.vX.domain.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import brivaza.cxtl.exchanges.a.specification.domain.Order;
import brivaza.cxtl.exchanges.a.specification.domain.SimpleOrderStatus;

import lombok.Data;

@Data
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class WooBaseOrder implements Order {
    @JsonProperty("symbol")
    private String symbol;

    @JsonProperty("status")
    private OrderStatus status;

    @Override
    public SimpleOrderStatus getSimpleStatus() {
        return status.getSimpleOrderStatus();
    }
}
