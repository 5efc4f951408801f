/*
 * Acknowledgement of a trading request.
 */
package brivaza.cxtl.exchanges.a.specification.domain;

public interface Ack {
    String getOrderId();

    AckStatus getAckStatus();
}
