package brivaza.cxtl.exchanges.gateio.api.v4.domain.delivery;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import brivaza.cxtl.exchanges.gateio.api.v4.domain.OrderQuery;
import brivaza.cxtl.exchanges.gateio.api.v4.domain.enums.DeliverySettle;
import brivaza.cxtl.exchanges.gateio.api.v4.domain.enums.SpotOrderStatus;
import lombok.Data;
import lombok.experimental.Accessors;

/**
 * Query parameters for looking up delivery futures orders.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@Data
@Accessors
public final class DeliveryOrderQuery implements OrderQuery {
    // exchange generated order ID
    @JsonIgnore
    private String ordId;

    // a user-defined order ID
    @JsonIgnore
    private String clOrdId;

    /**
     * Futures contract
     */
    @JsonProperty("contract")
    private String contract;

    /**
     * Lists only orders with the specified status
     */
    @JsonProperty("status")
    private SpotOrderStatus status;

    /**
     * Maximum number of records to be returned in a single list request
     */
    @JsonProperty("limit")
    private Integer limit;

    /**
     * List offset
     */
    @JsonProperty("offset")
    private Integer offset;

    /**
     * Starting ID for paging through the list
     */
    @JsonProperty("last_id")
    private String lastId;

    /**
     * Settlement currency
     */
    @JsonIgnore
    private DeliverySettle settle;

    @JsonIgnore
    public DeliveryOrderQuery setOrdId(String ordId) {
        this.ordId = ordId;
        return this;
    }

    @JsonIgnore
    public DeliveryOrderQuery setClOrdId(String clOrdId) {
        this.clOrdId = clOrdId;
        return this;
    }

    @JsonProperty("contract")
    public DeliveryOrderQuery setContract(String contract) {
        this.contract = contract;
        return this;
    }

    @JsonProperty("status")
    public DeliveryOrderQuery setStatus(SpotOrderStatus status) {
        this.status = status;
        return this;
    }

    @JsonProperty("limit")
    public DeliveryOrderQuery setLimit(Integer limit) {
        this.limit = limit;
        return this;
    }

    @JsonProperty("offset")
    public DeliveryOrderQuery setOffset(Integer offset) {
        this.offset = offset;
        return this;
    }

    @JsonProperty("last_id")
    public DeliveryOrderQuery setLastId(String lastId) {
        this.lastId = lastId;
        return this;
    }

    @JsonIgnore
    public DeliveryOrderQuery setSettle(DeliverySettle settle) {
        this.settle = settle;
        return this;
    }
}
