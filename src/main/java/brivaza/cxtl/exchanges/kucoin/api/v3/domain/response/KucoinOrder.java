/*
 * Maps one order from the exchange's JSON response onto the shared Order interface. Lombok's @Data
 * generates the accessors, and the overrides translate exchange field names into the interface. id
 * and clientOid become the order ids. The filled quantity comes from dealSize or filledSize. The
 * average price is derived from the filled funds. The status collapses to open or closed from the
 * isActive flag.
 */
package brivaza.cxtl.exchanges.kucoin.api.v3.domain.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import brivaza.cxtl.exchanges.a.specification.domain.Order;
import brivaza.cxtl.exchanges.a.specification.domain.SimpleOrderStatus;
import brivaza.cxtl.exchanges.kucoin.api.v3.domain.types.OrderType;
import brivaza.cxtl.exchanges.kucoin.api.v3.domain.types.Side;
import brivaza.cxtl.exchanges.kucoin.api.v3.domain.types.Tif;
import brivaza.cxtl.exchanges.kucoin.api.v3.domain.types.TradeType;
import lombok.Data;

/**
 * On output, null fields are left out; on input, unknown keys are skipped rather than failing the
 * whole response.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
@Data
public class KucoinOrder implements Order {
    private String id;

    private String clientOid;
    private String symbol;
    private OrderType type;
    private Side side;
    private Double price;
    private Double size;
    private Double dealSize;

    private String stp;
    private Double stop;

    private Boolean stopTriggered;
    private Double stopPrice;
    private Tif timeInForce;

    /**
     * These primitive flags stay false when their keys are absent, unlike the nullable Boolean
     * fields.
     */
    private boolean postOnly;
    private boolean hidden;
    private boolean iceberg;

    private String visibleSize;

    private String remark;
    private String tags;

    /**
     * Binds the JSON key isActive to this field, which alone drives getSimpleStatus.
     */
    @JsonProperty("isActive")
    private boolean active;

    private boolean cancelExist;

    private Long createdAt;
    private Double dealFunds;
    private String opType;
    private Double funds;
    private Double fee;
    private String feeCurrency;
    private Long cancelAfter;
    private String channel;
    private TradeType tradeType;
    private Double dealValue;
    private String leverage;
    private Boolean forceHold;
    private Boolean closeOrder;
    private Long orderTime;
    private String settleCurrency;
    private Long endAt;
    private Double filledValue;
    private Double filledSize;
    private Boolean reduceOnly;
    private String marginMode;
    private String status;
    private String value;
    private String stopPriceType;
    private Long updatedAt;

    @Override
    public String getOrderId() {
        return id;
    }

    @Override
    public String getClOrdId() {
        return clientOid;
    }

    @Override
    public double getCumQty() {
        // dealSize wins over filledSize, and a missing pair yields 0. For example, dealSize null
        // and filledSize 2.5 gives 2.5.
        return dealSize != null ? dealSize : filledSize != null ? filledSize : 0;
    }

    @Override
    public Double getLastOrAvgPx() {
        // The filled amount (dealFunds, else dealValue) over the filled size, once something has been filled
        if (dealSize != null && dealSize > 0) {
            Double filledFunds = dealFunds == null ? dealValue : dealFunds;
            // With dealFunds 50.0 and dealSize 2.0 the result is 25.0.
            return filledFunds == null ? null : filledFunds / dealSize;
        }
        return null;
    }

    @Override
    public SimpleOrderStatus getSimpleStatus() {
        // The status string is ignored here, so every inactive order reports CLOSED.
        if (active) {
            return SimpleOrderStatus.OPEN;
        }
        return SimpleOrderStatus.CLOSED;
    }
}
