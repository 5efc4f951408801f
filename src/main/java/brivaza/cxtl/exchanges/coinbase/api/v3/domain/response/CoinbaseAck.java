/*
 * Acknowledgement of a placed or cancelled order; success false means it failed.
 */
package brivaza.cxtl.exchanges.coinbase.api.v3.domain.response;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import brivaza.cxtl.exchanges.a.specification.domain.Ack;
import brivaza.cxtl.exchanges.a.specification.domain.AckStatus;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class CoinbaseAck implements Ack {
    @JsonProperty("order_id")
    private String orderId;
    @JsonProperty("client_order_id")
    private String clientOrderId;
    @JsonProperty("product_id")
    private String productId;
    private String side;
    /**
     * Boxed so that a missing field stays null and can be told apart from an explicit false.
     */
    private Boolean success;
    /**
     * CancelAckResponse.getErrorCode reads this as the reason a cancel failed.
     */
    @JsonProperty("failure_reason")
    private String failureReason;

    @Override
    @JsonIgnore
    public AckStatus getAckStatus() {
        // Only an explicit false gives FAIL; both true and a missing success (null) give SUCCESS.
        return Boolean.FALSE.equals(success) ? AckStatus.FAIL : AckStatus.SUCCESS;
    }
}
