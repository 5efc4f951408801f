/*
 * Holds the parameters of one order as a Lombok value built with a builder and serialized by
 * Jackson. Every null field is left out of the output, so only the options that were set are
 * written. Equality also compares the fields inherited from SignedRequest. The asset class must be
 * supplied but never appears in the JSON.
 */
package brivaza.cxtl.exchanges.binance.fapi.domain;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import brivaza.cxtl.exchanges.a.specification.domain.AssetClass;
import brivaza.cxtl.exchanges.binance.fapi.domain.enums.OrderType;
import brivaza.cxtl.exchanges.binance.fapi.domain.enums.PositionSide;
import brivaza.cxtl.exchanges.binance.fapi.domain.enums.SelfTradePreventionMode;
import brivaza.cxtl.exchanges.binance.fapi.domain.enums.Side;
import brivaza.cxtl.exchanges.binance.fapi.domain.enums.TimeInForce;
import brivaza.cxtl.exchanges.binance.fapi.domain.enums.WorkingType;

import java.math.BigDecimal;

import lombok.Builder;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NonNull;

@Data
@Builder
@EqualsAndHashCode(callSuper = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class OrderRequest extends SignedRequest {
    @NonNull
    @JsonIgnore
    private AssetClass assetClass;
    private String symbol;
    private Side side;
    private PositionSide positionSide;
    private OrderType type;
    private TimeInForce timeInForce;
    private BigDecimal quantity;
    /**
     * Typed as a String rather than a boolean, so the value is written exactly as the caller sets
     * it; closePosition and priceProtect follow the same pattern.
     */
    private String reduceOnly;
    private BigDecimal price;
    private String newClientOrderId;
    private BigDecimal stopPrice;
    private String closePosition;
    private BigDecimal activationPrice;
    private BigDecimal callbackRate;
    private WorkingType workingType;
    private String priceProtect;
    private SelfTradePreventionMode selfTradePreventionMode;
    /**
     * Boxed Long, so it can stay null and be omitted.
     */
    private Long goodTillDate;
}
