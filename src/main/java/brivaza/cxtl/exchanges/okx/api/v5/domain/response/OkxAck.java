/*
 * Carries one per-order result from a create or cancel reply and reports success or failure
 * through the ImmediateAck contract. Callers read the outcome from getAckStatus rather than from
 * sCode directly.
 */
package brivaza.cxtl.exchanges.okx.api.v5.domain.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import brivaza.cxtl.exchanges.a.specification.domain.AckStatus;
import brivaza.cxtl.exchanges.a.specification.domain.ImmediateAck;

@Data
@Builder
@AllArgsConstructor
@NoArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class OkxAck implements ImmediateAck {
    @JsonProperty("clOrdId")
    private String clOrdId;  // String	用户自定义订单ID
    /**
     * The JSON key ordId is read into orderId, so the Lombok accessors are named after orderId.
     */
    @JsonProperty("ordId")
    private String orderId; // String	The order ID
    @JsonProperty("tag")
    private String tag;   // String	The order tag
    @JsonProperty("ts")
    private String ts;    // String	Operation timestamp
    @JsonProperty("sCode")
    private String sCode; // String	事件执行结果的code，0代表成功
    @JsonProperty("sMsg")
    private String sMsg;  // String	事件执行失败时的message


    @Override
    public AckStatus getAckStatus() {
        // Only the exact string "0" counts as success. Null, "00" or any other code gives FAIL,
        // and sMsg then holds the reason.
        return "0".equals(this.sCode) ? AckStatus.SUCCESS : AckStatus.FAIL;
    }
}
