/*
 * Carries the fields of a spot order placement for Jackson to serialize. The multi-word fields get
 * explicit snake_case names, and the others use their field names as-is. Null fields are left out,
 * and the chained setters allow fluent building. The enum fields serialize in whatever JSON form
 * their enum types define.
 */
package brivaza.cxtl.exchanges.gateio.api.v4.domain.spot;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import brivaza.cxtl.exchanges.gateio.api.v4.domain.OrderRequest;
import brivaza.cxtl.exchanges.gateio.api.v4.domain.enums.AccountType;
import brivaza.cxtl.exchanges.gateio.api.v4.domain.enums.OrderType;
import brivaza.cxtl.exchanges.gateio.api.v4.domain.enums.Side;
import brivaza.cxtl.exchanges.gateio.api.v4.domain.enums.StpAct;
import brivaza.cxtl.exchanges.gateio.api.v4.domain.enums.TimeInForce;

import lombok.Data;
import lombok.experimental.Accessors;

import java.math.BigDecimal;

/**
 * ORDER REQUEST
 */
@Data
@Accessors(chain = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public final class SpotOrderRequest implements OrderRequest {

    private String text;

    @JsonProperty("currency_pair")
    private String currencyPair;

    private OrderType type;

    private AccountType account;

    private Side side;

    /**
     * Amount and price are BigDecimal, so the exact decimal values set by the caller reach the
     * output unchanged.
     */
    private BigDecimal amount;

    private BigDecimal price;

    @JsonProperty("time_in_force")
    private TimeInForce timeInForce;

    /**
     * Unlike amount, the iceberg size is a plain string and is written exactly as given.
     */
    private String iceberg;

    @JsonProperty("auto_borrow")
    private Boolean autoBorrow;

    @JsonProperty("auto_repay")
    private Boolean autoRepay;

    @JsonProperty("stp_act")
    private StpAct stpAct;

    @JsonProperty("action_mode")
    private String actionMode;
}
