/*
 * Holds account details read from JSON by Jackson. Each snake_case key is mapped to a camelCase
 * field through @JsonProperty on both the field and its hand-written setter. Lombok supplies the
 * getters, toString and equals/hashCode.
 */
package brivaza.cxtl.exchanges.gateio.api.v4.domain;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.util.List;

@Getter
@ToString
@EqualsAndHashCode
public class AccountDetail {
  @JsonProperty("ip_whitelist")
  private List<String> ipWhitelist;
  @JsonProperty("currency_pairs")
  private List<String> symbols;
  /**
   * This is a primitive long, so a missing user_id leaves 0 rather than null.
   */
  @JsonProperty("user_id")
  private long userId;
  private int tier;
  /**
   * A nested object whose only field is an int mode; Lombok gives it both getters and setters.
   */
  private APIKeyDetail key;
  @JsonProperty("tier_expire_time")
  private String tierExpireTime;

  @JsonProperty("ip_whitelist")
  public void setIpWhitelist(List<String> ipWhitelist) {
    this.ipWhitelist = ipWhitelist;
  }

  @JsonProperty("currency_pairs")
  public void setSymbols(List<String> symbols) {
    this.symbols = symbols;
  }

  @JsonProperty("user_id")
  public void setUserId(long userId) {
    this.userId = userId;
  }

  public void setTier(int tier) {
    this.tier = tier;
  }

  public void setKey(APIKeyDetail key) {
    this.key = key;
  }

  @JsonProperty("tier_expire_time")
  public void setTierExpireTime(String tierExpireTime) {
    this.tierExpireTime = tierExpireTime;
  }

  @Getter
  @Setter
  @ToString
  @EqualsAndHashCode
  public static class APIKeyDetail {
    private int mode;
  }
}
