/*
 * Maps the login reply onto four strings on top of the fields BullishResponse carries. With no
 * setters or constructor, Jackson fills the private fields by their @JsonProperty names, and
 * toString also prints the superclass fields.
 */
package brivaza.cxtl.exchanges.bullish.api.v2.domain.auth;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import brivaza.cxtl.exchanges.bullish.api.v2.domain.BullishResponse;

import lombok.Getter;
import lombok.ToString;

@Getter
@ToString(callSuper = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({"authorizer", "ownerAuthorizer", "token", "rateLimitToken"})
public class BullishLoginResponse extends BullishResponse {
  @JsonProperty("authorizer")
  private String authorizer;

  @JsonProperty("ownerAuthorizer")
  private String ownerAuthorizer;

  @JsonProperty("token")
  private String token;

  @JsonProperty("rateLimitToken")
  private String rateLimitToken;
}
