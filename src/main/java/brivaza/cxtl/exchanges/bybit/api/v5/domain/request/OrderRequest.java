/*
 * Holds the parameters of one order request as a mutable bean with a builder, written to and read
 * from JSON by Jackson. Every field is a nullable reference type, so any field left unset is left
 * out of the JSON instead of being sent as a default, and unknown properties are ignored when JSON
 * is read back.
 */
package brivaza.cxtl.exchanges.bybit.api.v5.domain.request;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import brivaza.cxtl.exchanges.bybit.api.v5.domain.types.Category;
import brivaza.cxtl.exchanges.bybit.api.v5.domain.types.OrderFilter;
import brivaza.cxtl.exchanges.bybit.api.v5.domain.types.OrderType;
import brivaza.cxtl.exchanges.bybit.api.v5.domain.types.PositionMode;
import brivaza.cxtl.exchanges.bybit.api.v5.domain.types.Side;
import brivaza.cxtl.exchanges.bybit.api.v5.domain.types.TPSLMode;
import brivaza.cxtl.exchanges.bybit.api.v5.domain.types.Tif;
import brivaza.cxtl.exchanges.bybit.api.v5.domain.types.TriggerDirection;
import brivaza.cxtl.exchanges.bybit.api.v5.domain.types.TriggerPriceType;

import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * Lombok generates the builder, getters, setters, toString and field-by-field equals/hashCode, so
 * two requests with the same field values compare equal.
 */
@Builder
@Getter
@Setter
@ToString
@EqualsAndHashCode
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class OrderRequest {

  /* Common */
  private Category category;
  private String symbol;
  private Integer isLeverage;

  /* Trading mechanics */
  private Side side;
  private OrderType orderType;
  /**
   * Quantities and prices are held as text, so Jackson writes them exactly as supplied, with no
   * floating-point rounding or reformatting.
   */
  private String qty;
  private String price;
  private TriggerDirection triggerDirection;
  private OrderFilter orderFilter;
  private String triggerPrice;
  private TriggerPriceType triggerBy;
  private String orderIv;
  private Tif timeInForce;
  private PositionMode positionIdx;
  private String orderLinkId;

  /* TP/SL */
  private String takeProfit;
  private String stopLoss;
  private TriggerPriceType tpTriggerBy;
  private TriggerPriceType slTriggerBy;

  /* Execution & protection */
  private Boolean reduceOnly;
  private Boolean closeOnTrigger;

  private String smpType;
  private Boolean mmp;
  private TPSLMode tpslMode;
  private String tpLimitPrice;
  private String slLimitPrice;
  private OrderType tpOrderType;
  private OrderType slOrderType;
}
