/*
 * Order-linked execution record: a cumulative quantity plus a boxed price that may be null.
 */
package brivaza.cxtl.common.domain;

public interface Fill extends OrderLinked {

    double getCumQty();

    Double getLastOrAvgPx();

}
