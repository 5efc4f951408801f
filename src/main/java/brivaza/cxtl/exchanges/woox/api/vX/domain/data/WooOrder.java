/*
 * Holds one order as mapped from JSON, adding identity, fill, fee, time and profit fields to those
 * of WooBaseOrder. Unknown JSON keys are skipped, and null fields are left out when it is written
 * back.
 */
package brivaza.cxtl.exchanges.woox.api.vX.domain.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * The Lombok-generated equals, hashCode and toString also cover the superclass fields.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
@ToString(callSuper = true)
@lombok.Data
@EqualsAndHashCode(callSuper = true)
public class WooOrder extends WooBaseOrder {
    @JsonProperty("client_order_id")
    private String clOrdId;
    @JsonProperty("reduce_only")
    private  boolean reduceOnly;
    @JsonProperty("order_id")
    private String orderId;
    @JsonProperty("order_tag")
    private String orderTag;
    /**
     * Boxed, so it stays null when absent and is left out on output; primitive fields such as
     * visible read as 0 instead and are always written.
     */
    private Double amount;
    private double visible;
    /**
     * Filled quantity comes from the executed key.
     */
    @JsonProperty("executed")
    private double cumQty;
    @JsonProperty("total_fee")
    private double totalFee;
    @JsonProperty("fee_asset")
    private String feeAsset;
    @JsonProperty("created_time")
    private String createdTime;
    @JsonProperty("updated_time")
    private String updatedTime;
    @JsonProperty("average_executed_price")
    private Double lastOrAvgPx;
    @JsonProperty("realized_pnl")
    private Double realizedPnl;
}
