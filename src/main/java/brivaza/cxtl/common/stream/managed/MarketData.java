/*
 * Market data messages add a snapshot flag, topic, sequence number and timestamp.
 */
package brivaza.cxtl.common.stream.managed;

public interface MarketData extends InboundMessage{
    boolean isSnapshot();

    String getTopic();

    Long getSeqNo();

    Long getTimestamp();
    
    boolean hasData();
}
