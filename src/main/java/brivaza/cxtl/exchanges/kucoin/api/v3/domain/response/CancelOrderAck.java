/*
 * Maps a cancel-order response onto the shared ImmediateAck contract. Jackson fills the four id
 * fields, skips unknown keys and leaves out null ones when serializing. Callers then read one
 * order id through getOrderId, and the status is always reported as success.
 */
package brivaza.cxtl.exchanges.kucoin.api.v3.domain.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import brivaza.cxtl.exchanges.a.specification.domain.AckStatus;
import brivaza.cxtl.exchanges.a.specification.domain.ImmediateAck;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.util.List;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class CancelOrderAck implements ImmediateAck {
    private String clientOid;
    private String cancelledOrderId;
    private List<String> cancelledOcoOrderIds;
    private List<String> cancelledOrderIds;

    /**
     * Prefers the first entry of cancelledOrderIds and falls back to cancelledOrderId when that
     * list is null or empty. For ["a","b"] it returns "a". cancelledOcoOrderIds is never
     * consulted.
     */
    @Override
    public String getOrderId() {
        if (cancelledOrderIds != null && !cancelledOrderIds.isEmpty()) {
            return cancelledOrderIds.get(0);
        }
        return cancelledOrderId;
    }

    /**
     * Constant result that ignores every field.
     */
    @Override
    public AckStatus getAckStatus() {
        return AckStatus.SUCCESS;
    }
}
