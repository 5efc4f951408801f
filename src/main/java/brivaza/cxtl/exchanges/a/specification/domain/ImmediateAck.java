/*
 * An acknowledgement that counts as accepted as soon as it arrives.
 */
package brivaza.cxtl.exchanges.a.specification.domain;

public interface ImmediateAck extends Ack {
    @Override
    default AckStatus getAckStatus() {
        return AckStatus.SUCCESS;
    }
}
