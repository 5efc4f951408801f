/*
 * Describes an order to submit, built through the Lombok builder and turned into JSON by Jackson.
 * Any field left null is omitted from the output, and unknown properties are ignored when one is
 * read back. Only symbol is renamed, to instId.
 */
package brivaza.cxtl.exchanges.okx.api.v5.domain.request;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import brivaza.cxtl.exchanges.okx.api.v5.domain.types.OrderType;
import brivaza.cxtl.exchanges.okx.api.v5.domain.types.SelfTradePreventionMode;
import brivaza.cxtl.exchanges.okx.api.v5.domain.types.Side;
import brivaza.cxtl.exchanges.okx.api.v5.domain.types.TradeMode;

import lombok.Builder;
import lombok.Data;

import java.util.List;

@Builder
@Data
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class OrderRequest {

  // serialized as the instrument id
  @JsonProperty(value = "instId")
  private String symbol;

  private TradeMode tdMode;

  private String ccy;

  private String clOrdId;

  // Order tag
  private String tag;

  private Side side;

  private String posSide;

  private OrderType ordType;

  private String sz;

  private String px;

  private String pxUsd;

  private String pxVol;

  /**
   * This is a primitive, so NON_NULL never drops it: it is always written, as false unless the
   * builder sets it. banAmend below behaves the same way.
   */
  private boolean reduceOnly;

  private String tgtCcy;

  private boolean banAmend;

  private SelfTradePreventionMode stpMode;

  private List<AlgoOrder> attachAlgoOrds;
}
