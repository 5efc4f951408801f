/*
 * Holds a batch of trade prints from the trades channel as a list of MarketData entries. It
 * exposes the batch as L1 market data. The topic and timestamp come from the first entry. A batch
 * counts as a snapshot when it has more than one entry.
 */
package brivaza.cxtl.exchanges.hyperliquid.api.v0.domain.stream;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import brivaza.cxtl.common.stream.managed.InboundMessage;
import brivaza.cxtl.exchanges.hyperliquid.api.v0.domain.types.SubscriptionType;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class Level1MarketDataMessage extends AbstractHyperliquidInboundMessage<List<Level1MarketDataMessage.MarketData>> implements
        brivaza.cxtl.common.stream.managed.MarketData {

	
	public Level1MarketDataMessage() {
		this.messageType = InboundMessage.MessageType.DATA;
	}
	
    @Override
    public String getTopic() {
        // The topic is built from the first trade's coin, for example the L1 type and the coin
        // joined by a colon; an empty list throws IndexOutOfBoundsException.
        return String.format("%s:%s", SubscriptionType.L1.getType(),  this.data.get(0).getCoin());
    }

    @Override
    @JsonIgnore
    public Long getSeqNo() {
        return null;
    }

    @Override
    @JsonIgnore
    public Long getTimestamp() {
        // The timestamp comes only from the first trade, even when the batch holds several.
        return this.data.get(0).getTime();
    }

    @Override
    public boolean hasData() {
        // Only a null list counts as missing, so an empty list still reports data.
        return this.data != null;
    }

    @Override
    @JsonIgnore
    public boolean isSnapshot() {
        // Three trades in one frame give true; a single trade gives false.
        return this.data.size() > 1;
    }

    @Data
    public static class MarketData {
    	
        private String coin;
        private String side;
        private Double px;
        private Double sz;  
        private Long time;
        private String hash;
        private Long tid;
    }

}
