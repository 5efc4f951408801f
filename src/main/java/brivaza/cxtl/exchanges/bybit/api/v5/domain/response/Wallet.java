/*
 * Holds one wallet's account-level totals, margin rates and per-coin Asset entries as parsed from
 * JSON; unknown fields are ignored and null ones are omitted on output.
 */
package brivaza.cxtl.exchanges.bybit.api.v5.domain.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.List;

import lombok.Data;

@Data
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Wallet {

  /**
   * Every amount and rate stays a raw string, so nothing is parsed to numbers here and callers
   * convert as needed.
   */
  private String totalEquity;
  
  private String accountIMRate;
  
  private String totalMarginBalance;
  
  private String totalInitialMargin;
  
  private String accountType;
  
  private String totalAvailableBalance;
  
  private String accountMMRate;
  
  private String totalPerpUPL;
  
  private String totalWalletBalance;
  
  private String accountLTV;
  
  private String totalMaintenanceMargin;
  
  private List<Asset> coin;

}
