/*
 * Maps the acknowledgement returned when an order is accepted, adding the request and order
 * identifiers to the base response fields.
 */
package brivaza.cxtl.exchanges.bullish.api.v2.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import brivaza.cxtl.exchanges.a.specification.domain.AckStatus;
import brivaza.cxtl.exchanges.a.specification.domain.ImmediateAck;

import lombok.Getter;
import lombok.ToString;

/**
 * {"message":"Order created successfully","requestId":"2062a803-6c79-4d5d-a157-e8d93429cc5","orderId":"183762530390446080"}
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(value = JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "message",
        "requestId",
        "orderId"
})
@ToString(callSuper = true)
@Getter
public class BullishAck extends BullishResponse implements ImmediateAck {

    @JsonProperty("requestId")
    private String requestId;
    @JsonProperty("orderId")
    private String orderId;

    // Always SUCCESS, whatever the message text says. The status comes from the class itself, not
    // from any parsed field.
    @Override
    public AckStatus getAckStatus() {
        return AckStatus.SUCCESS;
    }
}
