/*
 * Maps an order acknowledgement to ImmediateAck, exposing the JSON "orderLinkId" as clOrdId.
 */
package brivaza.cxtl.exchanges.bybit.api.v5.domain.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import brivaza.cxtl.exchanges.a.specification.domain.ImmediateAck;

import lombok.Data;

@Data
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class BybitAck implements ImmediateAck {

    private String orderId;
    @JsonProperty("orderLinkId")
    private String clOrdId;

    /**
     * Lombok skips generating a setter that already exists, so this one carries the same JSON name
     * to keep binding orderLinkId.
     */
    @JsonProperty("orderLinkId")
    public void setClOrdId(String clOrdId) {
        this.clOrdId = clOrdId;
    }

}
