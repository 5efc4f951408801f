/*
 * Outcome of one placed order: resting, filled (with size and average price) or error.
 */
package brivaza.cxtl.exchanges.hyperliquid.api.v0.domain.response;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import brivaza.cxtl.exchanges.a.specification.domain.Ack;
import brivaza.cxtl.exchanges.a.specification.domain.AckStatus;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * CreateAckDeserializer builds instances, so these fields are filled by that deserializer rather
 * than by matching JSON names.
 */
@Data
@NoArgsConstructor
@JsonDeserialize(using = CreateAckDeserializer.class)
public class CreateAck implements Ack {

    private String orderStatus;
    private String errorMessage;
    private String orderId;
    private String clientOrderId;
    /**
     * Primitive size and price read 0 when the order did not fill.
     */
    private double totalSz;
    private double avgPx;

    @Override
    public AckStatus getAckStatus() {
        // Only "error" fails; "resting", "filled", and also a null or unknown status all count as
        // success, which ExchangeApiResponse.isSuccess relies on.
        return "error".equals(orderStatus) ? AckStatus.FAIL : AckStatus.SUCCESS;
    }
}
