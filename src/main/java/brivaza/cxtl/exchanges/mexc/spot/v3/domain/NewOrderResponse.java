/*
 * The answer to an order being placed: symbol and order id. Unknown fields fail the binding, so an
 * error body is recognised as an error.
 */
package brivaza.cxtl.exchanges.mexc.spot.v3.domain;

import brivaza.cxtl.exchanges.a.specification.domain.Ack;
import brivaza.cxtl.exchanges.a.specification.domain.AckStatus;

import lombok.Data;

@Data
public class NewOrderResponse implements Ack {
    private String symbol;
    private String orderId;

    @Override
    public AckStatus getAckStatus() {
        return AckStatus.SUCCESS;
    }
}
