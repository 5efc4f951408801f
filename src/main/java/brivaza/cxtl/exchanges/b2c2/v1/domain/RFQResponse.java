/*
 * Holds a quote-request reply read from JSON: snake_case keys map to the renamed fields, unknown
 * keys are ignored, and null fields are left out when written. Any errors list comes from the
 * inherited ErrorResponse, so one object carries either a quote or errors.
 */
package brivaza.cxtl.exchanges.b2c2.v1.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.math.BigDecimal;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Setter
@Getter
@EqualsAndHashCode(callSuper = true)
@ToString
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class RFQResponse extends ErrorResponse {

    @JsonProperty("rfq_id")
    private String rfqId;

    @JsonProperty("client_rfq_id")
    private String clientRfqId;

    private BigDecimal quantity;

    /**
     * Read through SideDeserializer rather than Jackson's default enum handling.
     */
    @JsonDeserialize(using = SideDeserializer.class)
    private Side side;

    private String instrument;

    private BigDecimal price;

    private String created;

    @JsonProperty("valid_until")
    private String validUntilTime;
}
