/*
 * Holds the parameters for a spot ticker request; null fields are dropped when serialized, so an
 * unset pair or timezone is omitted.
 */
package brivaza.cxtl.exchanges.gateio.api.v4.domain.spot;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import brivaza.cxtl.exchanges.gateio.api.v4.domain.MarketTickerRequest;
import lombok.Data;
import lombok.experimental.Accessors;

@JsonInclude(JsonInclude.Include.NON_NULL)
@Data
@Accessors(chain = true)
public class SpotMarketTickerRequest implements MarketTickerRequest
{

    @JsonProperty("currency_pair")
    private String currencyPair;

    @JsonProperty("timezone")
    private String timezone;

}
