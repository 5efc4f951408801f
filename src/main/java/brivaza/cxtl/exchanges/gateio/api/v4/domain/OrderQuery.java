/*
 * Order lookup whose getOrderId returns ordId, or clOrdId when ordId is null.
 */
package brivaza.cxtl.exchanges.gateio.api.v4.domain;

public interface OrderQuery {
    String getOrdId();
    String getClOrdId();

    default String getOrderId() {
        if (getOrdId() != null){
            return getOrdId();
        }
        return getClOrdId();
    }
}
