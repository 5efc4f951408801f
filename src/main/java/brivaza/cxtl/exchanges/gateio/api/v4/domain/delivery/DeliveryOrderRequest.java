package brivaza.cxtl.exchanges.gateio.api.v4.domain.delivery;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import brivaza.cxtl.exchanges.gateio.api.v4.domain.OrderRequest;
import brivaza.cxtl.exchanges.gateio.api.v4.domain.enums.AutoSize;
import brivaza.cxtl.exchanges.gateio.api.v4.domain.enums.DeliverySettle;
import brivaza.cxtl.exchanges.gateio.api.v4.domain.enums.StpAct;
import brivaza.cxtl.exchanges.gateio.api.v4.domain.enums.TimeInForce;
import lombok.Data;
import lombok.experimental.Accessors;

import javax.validation.constraints.NotNull;

/**
 * Request for placing a delivery futures order.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@Data
@Accessors(chain = true)
public final class DeliveryOrderRequest implements OrderRequest {
    /**
     * Futures contract
     */
    private String contract;

    /**
     * Order size
     */
    private Long size;

    /**
     * Display size for iceberg order
     */
    private Long iceberg;

    /**
     * Order price
     */
    private String price;

    /**
     * Set as true to close the position
     */
    private Boolean close;

    /**
     * Set as true to be reduce-only order
     */
    @JsonProperty("reduce_only")
    private Boolean reduceOnly;

    /**
     * Time in force strategy
     */
    private TimeInForce tif;

    /**
     * User defined text of the order
     */
    private String text;

    /**
     * Automatic size setting when closing a position
     */
    @JsonProperty("auto_size")
    private AutoSize autoSize;

    /**
     * Self-trade prevention action
     */
    @JsonProperty("stp_act")
    private StpAct stpAct;

    /**
     * Settlement currency
     */
    @JsonIgnore
    @NotNull
    private DeliverySettle settle;

    /**
     * Futures contract
     */
    public String getContract() {
        return contract;
    }

    /**
     * Order size
     */
    public Long getSize() {
        return size;
    }

    /**
     * Display size for iceberg order
     */
    public Long getIceberg() {
        return iceberg;
    }

    /**
     * Order price
     */
    public String getPrice() {
        return price;
    }

    /**
     * Set as true to close the position
     */
    public Boolean getClose() {
        return close;
    }

    /**
     * Set as true to be reduce-only order
     */
    public Boolean getReduceOnly() {
        return reduceOnly;
    }

    /**
     * Time in force strategy
     */
    public TimeInForce getTif() {
        return tif;
    }

    /**
     * User defined text of the order
     */
    public String getText() {
        return text;
    }

    /**
     * Automatic size setting when closing a position
     */
    public AutoSize getAutoSize() {
        return autoSize;
    }

    /**
     * Self-trade prevention action
     */
    public StpAct getStpAct() {
        return stpAct;
    }

    /**
     * Settlement currency
     */
    public DeliverySettle getSettle() {
        return settle;
    }

    /**
     * Futures contract
     */
    public DeliveryOrderRequest setContract(String contract) {
        this.contract = contract;
        return this;
    }

    /**
     * Order size
     */
    public DeliveryOrderRequest setSize(Long size) {
        this.size = size;
        return this;
    }

    /**
     * Display size for iceberg order
     */
    public DeliveryOrderRequest setIceberg(Long iceberg) {
        this.iceberg = iceberg;
        return this;
    }

    /**
     * Order price
     */
    public DeliveryOrderRequest setPrice(String price) {
        this.price = price;
        return this;
    }

    /**
     * Set as true to close the position
     */
    public DeliveryOrderRequest setClose(Boolean close) {
        this.close = close;
        return this;
    }

    /**
     * Set as true to be reduce-only order
     */
    @JsonProperty("reduce_only")
    public DeliveryOrderRequest setReduceOnly(Boolean reduceOnly) {
        this.reduceOnly = reduceOnly;
        return this;
    }

    /**
     * Time in force strategy
     */
    public DeliveryOrderRequest setTif(TimeInForce tif) {
        this.tif = tif;
        return this;
    }

    /**
     * User defined text of the order
     */
    public DeliveryOrderRequest setText(String text) {
        this.text = text;
        return this;
    }

    /**
     * Automatic size setting when closing a position
     */
    @JsonProperty("auto_size")
    public DeliveryOrderRequest setAutoSize(AutoSize autoSize) {
        this.autoSize = autoSize;
        return this;
    }

    /**
     * Self-trade prevention action
     */
    @JsonProperty("stp_act")
    public DeliveryOrderRequest setStpAct(StpAct stpAct) {
        this.stpAct = stpAct;
        return this;
    }

    /**
     * Settlement currency
     */
    @JsonIgnore
    public DeliveryOrderRequest setSettle(DeliverySettle settle) {
        this.settle = settle;
        return this;
    }
}
