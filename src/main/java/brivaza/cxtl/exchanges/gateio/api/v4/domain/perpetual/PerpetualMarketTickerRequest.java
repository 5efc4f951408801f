/*
 * Ticker query for perpetual markets with chainable Lombok accessors. Null fields are dropped when
 * Jackson serializes it.
 */
package brivaza.cxtl.exchanges.gateio.api.v4.domain.perpetual;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;

import brivaza.cxtl.exchanges.gateio.api.v4.domain.MarketTickerRequest;
import brivaza.cxtl.exchanges.gateio.api.v4.domain.enums.PerpetualSettle;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * The class represents perpetual market ticker request.
 */
@Data
@Accessors(chain = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class PerpetualMarketTickerRequest implements MarketTickerRequest {

    @JsonIgnore
    private PerpetualSettle settle;

    private String contract;
}
