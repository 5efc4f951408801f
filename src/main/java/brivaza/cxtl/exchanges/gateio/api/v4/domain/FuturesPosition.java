/*
 * Holds one futures position record read from JSON, with each field bound to its snake_case key
 * through @JsonProperty and Lombok supplying the accessors. Most amounts, prices and rates are
 * kept as strings, so their decimal text passes through without conversion to a binary floating
 * type. Counters, ids and times use boxed types, so a key missing from the JSON leaves the field
 * null rather than zero. A nested close-order record and a position-mode enum are parsed the same
 * way.
 */
package brivaza.cxtl.exchanges.gateio.api.v4.domain;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;
import lombok.experimental.Accessors;

/**
 * Lombok generates getters, setters, equals, hashCode and toString; chain = true makes every
 * setter return this, as in new FuturesPosition().setSize(1L).setContract("X").
 */
@Data
@Accessors(chain = true)
public class FuturesPosition {

    @JsonProperty("user")
    private Long user;

    @JsonProperty("contract")
    private String contract;

    @JsonProperty("size")
    private Long size;

    @JsonProperty("leverage")
    private String leverage;

    @JsonProperty("risk_limit")
    private String riskLimit;

    @JsonProperty("leverage_max")
    private String leverageMax;

    @JsonProperty("maintenance_rate")
    private String maintenanceRate;

    @JsonProperty("value")
    private String value;

    @JsonProperty("margin")
    private String margin;

    @JsonProperty("entry_price")
    private String entryPrice;

    @JsonProperty("liq_price")
    private String liqPrice;

    @JsonProperty("mark_price")
    private String markPrice;

    @JsonProperty("initial_margin")
    private String initialMargin;

    @JsonProperty("maintenance_margin")
    private String maintenanceMargin;

    @JsonProperty("unrealised_pnl")
    private String unrealisedPnl;

    @JsonProperty("realised_pnl")
    private String realisedPnl;

    @JsonProperty("pnl_pnl")
    private String pnlPnl;

    @JsonProperty("pnl_fund")
    private String pnlFund;

    @JsonProperty("pnl_fee")
    private String pnlFee;

    @JsonProperty("history_pnl")
    private String historyPnl;

    @JsonProperty("last_close_pnl")
    private String lastClosePnl;

    @JsonProperty("realised_point")
    private String realisedPoint;

    @JsonProperty("history_point")
    private String historyPoint;

    @JsonProperty("adl_ranking")
    private Integer adlRanking;

    @JsonProperty("pending_orders")
    private Integer pendingOrders;

    /**
     * Stays null when the JSON has no close_order key.
     */
    @JsonProperty("close_order")
    private CloseOrder closeOrder;

    @JsonProperty("mode")
    private Mode mode;

    @JsonProperty("cross_leverage_limit")
    private String crossLeverageLimit;

    @JsonProperty("update_time")
    private Long updateTime;

    @JsonProperty("open_time")
    private Long openTime;

    @JsonProperty("update_id")
    private Long updateId;

    @JsonProperty("trade_max_size")
    private String tradeMaxSize;

    @Data
    @Accessors(chain = true)
    public static class CloseOrder {

        @JsonProperty("id")
        private Long id;

        @JsonProperty("price")
        private String price;

        /**
         * Lombok names the accessors of this boxed Boolean getIsLiq and setIsLiq.
         */
        @JsonProperty("is_liq")
        private Boolean isLiq;
    }

    public enum Mode {
        SINGLE("single"),
        DUAL_LONG("dual_long"),
        DUAL_SHORT("dual_short");

        private final String value;

        Mode(String value) {
            this.value = value;
        }

        /**
         * Compares the exact wire text, so "dual_long" gives DUAL_LONG, while "DUAL_LONG", any
         * unknown text or null matches no constant and throws.
         */
        @JsonCreator
        public static Mode fromValue(String value) {
            for (Mode mode : Mode.values()) {
                if (mode.value.equals(value)) {
                    return mode;
                }
            }
            throw new IllegalArgumentException("Invalid mode value: " + value);
        }

        /**
         * Returns the wire text, so fromValue(m.toString()) gives back m for each constant.
         */
        @Override
        public String toString() {
            return value;
        }
    }
}
