/*
 * Holds one currency's spot balance read from JSON, with Lombok generating getters and setters
 * that return this so calls can be chained.
 */
package brivaza.cxtl.exchanges.gateio.api.v4.domain.spot;

import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;
import lombok.experimental.Accessors;

import java.math.BigDecimal;

@Data
@Accessors(chain = true)
public class SpotAccount {

    @JsonProperty("currency")
    private String currency;

    @JsonProperty("available")
    private BigDecimal available;

    @JsonProperty("locked")
    private BigDecimal locked;

    /**
     * As a primitive int this stays 0 when the JSON omits update_id.
     */
    @JsonProperty("update_id")
    private int updateId;

}
