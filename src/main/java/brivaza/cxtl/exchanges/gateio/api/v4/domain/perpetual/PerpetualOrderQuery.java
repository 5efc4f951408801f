/*
 * Carries the filters for a perpetual order lookup. With NON_NULL, only the fields that were set
 * reach the JSON. The chained Lombok setters return this, so a query can be built in one
 * expression.
 */
package brivaza.cxtl.exchanges.gateio.api.v4.domain.perpetual;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import brivaza.cxtl.exchanges.gateio.api.v4.domain.OrderQuery;
import brivaza.cxtl.exchanges.gateio.api.v4.domain.enums.PerpetualSettle;
import brivaza.cxtl.exchanges.gateio.api.v4.domain.enums.SpotOrderStatus;

import lombok.Data;
import lombok.experimental.Accessors;

@JsonInclude(JsonInclude.Include.NON_NULL)
@Data
@Accessors(chain = true)
public final class PerpetualOrderQuery implements OrderQuery {
    /**
     * JsonIgnore keeps both order identifiers out of the JSON body.
     */
    @JsonIgnore
    private String ordId;
    @JsonIgnore
    private String clOrdId;
    @JsonProperty("contract")
    private String contract;
    @JsonProperty("status")
    private SpotOrderStatus status;
    @JsonProperty("limit")
    private Integer limit;
    @JsonProperty("offset")
    private Integer offset;
    @JsonProperty("last_id")
    private String lastId;
    /**
     * Settle is likewise kept out of the JSON.
     */
    @JsonIgnore
    private PerpetualSettle settle;
}
