/*
 * Acknowledgement that exposes only the id of the order it refers to.
 */
package brivaza.cxtl.common.domain;

public interface ImmediateAck {

    String getOrderId();

}
