/*
 * Holds a quote request, built with chained setters. Jackson writes client_rfq_id in snake_case,
 * omits null fields and ignores unknown keys when reading. Quantity is a BigDecimal so amounts
 * stay exact.
 */
package brivaza.cxtl.exchanges.b2c2.v1.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Data;
import lombok.experimental.Accessors;

import java.math.BigDecimal;

@Data
@Accessors(chain = true)
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL) // Don't include null values
public class RFQRequest {

    @JsonProperty("client_rfq_id")
    private String clientRfqId;

    private BigDecimal quantity;

    private Side side;

    private String instrument;
}
