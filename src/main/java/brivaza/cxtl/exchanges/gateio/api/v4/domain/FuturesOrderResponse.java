/*
 * Maps a futures order reply from the exchange's v4 API onto the shared OrderResponse interface.
 * Jackson fills the fields from the JSON keys named in each @JsonProperty, and Lombok's @Data
 * generates the accessors. The overridden getters derive the common order view from those fields.
 */
package brivaza.cxtl.exchanges.gateio.api.v4.domain;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import brivaza.cxtl.exchanges.a.specification.domain.AckStatus;
import brivaza.cxtl.exchanges.a.specification.domain.SimpleOrderStatus;
import brivaza.cxtl.exchanges.gateio.api.v4.domain.enums.AutoSize;
import brivaza.cxtl.exchanges.gateio.api.v4.domain.enums.FuturesOrderStatus;
import brivaza.cxtl.exchanges.gateio.api.v4.domain.enums.OrderCompletionStatus;
import brivaza.cxtl.exchanges.gateio.api.v4.domain.enums.StpAct;
import brivaza.cxtl.exchanges.gateio.api.v4.domain.enums.TimeInForce;
import brivaza.cxtl.exchanges.gateio.api.v4.domain.enums.deserializers.AutoSizeDeserializer;
import brivaza.cxtl.exchanges.gateio.api.v4.domain.enums.deserializers.FuturesOrderStatusDeserializer;
import brivaza.cxtl.exchanges.gateio.api.v4.domain.enums.deserializers.OrderCompletionStatusDeserializer;
import brivaza.cxtl.exchanges.gateio.api.v4.domain.enums.deserializers.TimeInForceDeserializer;

import lombok.Data;

import java.math.BigDecimal;

/**
 * order (request) response
 */
@Data
public final class FuturesOrderResponse implements OrderResponse {
    private @JsonProperty("id") long id;
    private @JsonProperty("user") int user;
    private @JsonProperty("create_time") double createTime;
    /**
     * Boxed Double, so a missing or null finish time stays null, whereas the primitive createTime
     * would read as 0.0.
     */
    private @JsonProperty("finish_time") Double finishTime;
    private @JsonProperty("update_time") Double updateTime;
    private @JsonProperty("finish_as") @JsonDeserialize(using = OrderCompletionStatusDeserializer.class) OrderCompletionStatus finishAs;
    private @JsonProperty("status") @JsonDeserialize(using = FuturesOrderStatusDeserializer.class) FuturesOrderStatus status;
    private @JsonProperty("contract") String contract;
    /**
     * Size and left are read as signed counts, which is why getCumQty compares their absolute
     * values.
     */
    private @JsonProperty("size") long size;
    private @JsonProperty("iceberg") long iceberg;
    private @JsonProperty("price") String price;
    private @JsonProperty("close") boolean close;
    private @JsonProperty("is_close") boolean isClose;
    private @JsonProperty("reduce_only") boolean reduceOnly;
    private @JsonProperty("is_reduce_only") boolean isReduceOnly;
    private @JsonProperty("is_liq") boolean isLiq;
    private @JsonProperty("tif") @JsonDeserialize(using = TimeInForceDeserializer.class) TimeInForce tif;
    private @JsonProperty("left") long left;
    private @JsonProperty("fill_price") BigDecimal fillPrice;
    private @JsonProperty("text") String text;
    private @JsonProperty("tkfr") String tkfr;
    private @JsonProperty("mkfr") String mkfr;
    private @JsonProperty("refu") int refu;
    private @JsonProperty("auto_size") @JsonDeserialize(using = AutoSizeDeserializer.class) AutoSize autoSize;
    private @JsonProperty("stp_id") int stpId;
    /**
     * Unlike the other enum fields, this one has no custom deserializer, so Jackson's default enum
     * binding applies.
     */
    private @JsonProperty("stp_act") StpAct stpAct;
    private @JsonProperty("amend_text") String amendText;
    private @JsonProperty("biz_info") String bizInfo;
    private @JsonProperty("refr") String refr;
    private @JsonProperty("pnl") String pnl;
    private @JsonProperty("pnl_margin") String pnlMargin;
    private @JsonProperty("update_id")
    Integer updateId;

    @Override
    public AckStatus getAckStatus() {
        // Returns SUCCESS whatever the order's status or finishAs value is.
        return AckStatus.SUCCESS;
    }

    @Override
    public String getOrderId() {
        // The numeric id is exposed as its decimal string, so an id of 42 becomes "42".
        return String.valueOf(id);
    }

    @Override
    public String getClOrdId() {
        // The free-form text field serves as the client order id.
        return text;
    }

    @Override
    public String getSymbol() {
        return contract;
    }

    @Override
    public double getCumQty() {
        // The filled quantity is the absolute size minus the absolute amount still left. For
        // example, size -10 and left -4 give 10 - 4 = 6.
        return Math.abs(size) - Math.abs(left);
    }

    @Override
    public Double getLastOrAvgPx() {
        // The BigDecimal fill price is narrowed to a double.
        return fillPrice.doubleValue();
    }

    @Override
    public SimpleOrderStatus getSimpleStatus() {
        // Collapses the two futures states into the shared status: OPEN stays OPEN, and FINISHED
        // becomes CLOSED.
        return switch (status) {
            case OPEN -> SimpleOrderStatus.OPEN;
            case FINISHED -> SimpleOrderStatus.CLOSED;
        };
    }
}
