/*
 * Describes a spot order book query. Chained setters return this, so a request can be built in one
 * expression, and NON_NULL inclusion drops every unset field when it is serialized.
 */
package brivaza.cxtl.exchanges.gateio.api.v4.domain.spot;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import brivaza.cxtl.exchanges.gateio.api.v4.domain.OrderBookRequest;

import lombok.Data;
import lombok.experimental.Accessors;

import javax.validation.constraints.NotNull;

/**
 * ORDER BOOK REQUEST
 */
@Data
@JsonInclude(JsonInclude.Include.NON_NULL)
@Accessors(chain = true)
public class SpotOrderBookRequest implements OrderBookRequest {

    /**
     * This constraint is enforced only where a javax.validation validator checks the object.
     * Jackson alone just omits a null pair.
     */
    @NotNull
    @JsonProperty("currency_pair")
    private String currencyPair;

    @JsonProperty("interval")
    private String interval;

    @JsonProperty("limit")
    private Integer limit;

    @JsonProperty("with_id")
    private Boolean withId;
}
