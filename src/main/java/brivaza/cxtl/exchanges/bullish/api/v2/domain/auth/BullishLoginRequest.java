/*
 * Holds the login request body of a public key, a signature and a LoginPayload, written by Jackson
 * in that fixed key order. Lombok's @NonNull makes the all-args constructor reject any null
 * argument, so the NON_NULL inclusion never drops a key here.
 */
package brivaza.cxtl.exchanges.bullish.api.v2.domain.auth;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NonNull;
import lombok.ToString;

@Getter
@ToString
@AllArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({"publicKey", "signature", "loginPayload"})
public class BullishLoginRequest {
  @NonNull
  @JsonProperty("publicKey")
  private String publicKey;
  @NonNull
  @JsonProperty("signature")
  private String signature;
  @NonNull
  @JsonProperty("loginPayload")
  private LoginPayload loginPayload;

}
