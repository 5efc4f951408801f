/*
 * An acknowledgement built by a client from what the exchange answered.
 */
package brivaza.cxtl.exchanges.a.specification.domain;

import lombok.Value;

@Value
public class DefaultAck implements Ack {
    String orderId;
    AckStatus ackStatus;
}
