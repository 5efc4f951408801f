/*
 * Base for streamed ticker messages: every instance is marked as live data and never as a
 * snapshot. The sequence number and timestamp are derived from the typed ticker payload, which
 * subclasses supply through the KucoinTicker interface. Both derived values are null when no
 * payload is present.
 */
package brivaza.cxtl.exchanges.kucoin.api.v3.domain.stream;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import brivaza.cxtl.common.stream.managed.InboundMessage;
import brivaza.cxtl.common.stream.managed.MarketDataWithSymbol;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
abstract public class TickerMessage<T extends TickerMessage.KucoinTicker> extends KucoinInboundMessage<T> implements MarketDataWithSymbol {
    public interface KucoinTicker {
        String getSequence();
        String getPrice();
        String getSize();
        String getBestAsk();
        String getBestAskSize();
        String getBestBid();
        String getBestBidSize();
        long getTime();
    }

    public TickerMessage() {
        this.messageType = InboundMessage.MessageType.DATA;
    }

    @Override
    public boolean isSnapshot() {
        return false;
    }

    // falls back to the timestamp when the ticker carries no sequence
    @Override
    public Long getSeqNo() {
        String seqNo = super.getData() == null ? null : getData().getSequence();
        // A sequence of "12345" gives 12345, while a non-numeric sequence makes Long.valueOf throw
        // NumberFormatException.
        return seqNo == null ? getTimestamp() : Long.valueOf(seqNo);
    }

    @Override
    public Long getTimestamp() {
        if (super.getData() != null)
            return super.getData().getTime();
        return null;
    }

    @Override
    public boolean hasData() {
        return super.getData() != null;
    }
}
