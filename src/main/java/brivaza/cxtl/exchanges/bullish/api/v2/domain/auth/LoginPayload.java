/*
 * Carries the login payload, written with a fixed key order and with null values kept rather than
 * dropped.
 */
package brivaza.cxtl.exchanges.bullish.api.v2.domain.auth;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import lombok.Getter;
import lombok.NonNull;
import lombok.RequiredArgsConstructor;
import lombok.ToString;

/**
 * The required-args constructor takes userId, nonce, expirationTime and biometricsUsed in
 * declaration order and rejects nulls. sessionKey is left out of it, and ALWAYS inclusion writes
 * it as an explicit null key.
 */
@Getter
@ToString
@RequiredArgsConstructor
@JsonInclude(JsonInclude.Include.ALWAYS)
@JsonPropertyOrder({"userId", "nonce", "expirationTime", "biometricsUsed", "sessionKey"})
public class LoginPayload {
  @NonNull
  @JsonProperty("userId")
  private String userId;
  @NonNull
  @JsonProperty("nonce")
  private Long nonce;
  @NonNull
  @JsonProperty("expirationTime")
  private Long expirationTime;
  @NonNull
  @JsonProperty("biometricsUsed")
  private Boolean biometricsUsed;
  // not set by the constructor; serialized as null
  @JsonProperty("sessionKey")
  private Object sessionKey;

}
