/*
 * Holds a lower and an upper nonce bound read from JSON. Jackson fills the fields directly, and a
 * bound absent from the message stays null.
 */
package brivaza.cxtl.exchanges.bullish.api.v2.domain.auth;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import lombok.Getter;
import lombok.ToString;

@Getter
@ToString
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({"lowerBound", "upperBound"})
public class NonceRange {

  @JsonProperty("lowerBound")
  private Long lowerBound;

  @JsonProperty("upperBound")
  private Long upperBound;

}
