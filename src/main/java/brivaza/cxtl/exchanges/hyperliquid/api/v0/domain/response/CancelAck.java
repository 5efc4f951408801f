/*
 * Outcome of one cancel: "success" or an error text. The reply names no order id.
 */
package brivaza.cxtl.exchanges.hyperliquid.api.v0.domain.response;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import brivaza.cxtl.exchanges.a.specification.domain.Ack;
import brivaza.cxtl.exchanges.a.specification.domain.AckStatus;

import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@JsonDeserialize(using = CancelAckDeserializer.class)
public class CancelAck implements Ack {

    private String status;
    private String errorMessage;

    @Override
    public String getOrderId() {
        return null;
    }

    @Override
    public AckStatus getAckStatus() {
        return "success".equals(status) ? AckStatus.SUCCESS : AckStatus.FAIL;
    }
}
