/*
 * Common view of order book messages: price levels, update id, snapshot flag and timestamp.
 */
package brivaza.cxtl.exchanges.a.specification.domain;

import java.util.List;

public interface OrderBook {

    List<Double[]> getBids();

    List<Double[]> getAsks();

    long getUpdateId();

    boolean isSnapshot();

    Long getTimestamp();
}
