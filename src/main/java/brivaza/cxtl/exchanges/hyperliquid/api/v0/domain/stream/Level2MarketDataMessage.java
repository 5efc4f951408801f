/*
 * Holds one order-book frame from the l2Book channel for a single coin. The frame carries bid and
 * ask price levels. Unlike the trade message, the snapshot flag is not derived from the payload.
 * Code that receives the message sets it through the setter, and it stays out of JSON.
 */
package brivaza.cxtl.exchanges.hyperliquid.api.v0.domain.stream;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import brivaza.cxtl.common.stream.managed.InboundMessage;
import brivaza.cxtl.exchanges.hyperliquid.api.v0.domain.types.SubscriptionType;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.Setter;
import lombok.ToString;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class Level2MarketDataMessage extends AbstractHyperliquidInboundMessage<Level2MarketDataMessage.MarketData> implements
        brivaza.cxtl.common.stream.managed.MarketData {

	public Level2MarketDataMessage() {
		this.messageType = InboundMessage.MessageType.DATA;
	}
	
    /**
     * Defaults to false, so every decoded book frame counts as an update until a caller marks it
     * as a snapshot.
     */
    @JsonIgnore
    @Setter
    private boolean isSnapshot=false;
    
    
    @Override
    public String getTopic() {
        // Needs a non-null data object; the topic joins the L2 type and the coin with a colon.
        return String.format("%s:%s", SubscriptionType.L2.getType(),  this.data.getCoin());
    }

    @Override
    public Long getSeqNo() {
        return null;
    }

    @Override
    public Long getTimestamp() {
        return this.data.getTime();
    }

    @Override
    public boolean hasData() {
        return this.data != null;
    }

    @Override
    public boolean isSnapshot() {
      
        return isSnapshot;
    }

	
    @Data
    public static class MarketData {
    	
    	private String coin;
    	private Long time;
    	private List<List<Level>> levels;
    	
    	/**
    	 * The first inner list of levels is returned as bids; a null or empty levels list throws
    	 * here.
    	 */
    	public List<Level> getBidLevel() {
    		return levels.get(0);
    	}
    	
    	/**
    	 * The second inner list is returned as asks, so levels must hold at least two lists.
    	 */
    	public List<Level> getAskLevel() {
    		return levels.get(1);
    	}
    }
    
    @Data
    public static class Level {
    	/**
    	 * The JSON fields px, sz and n are read into price, size and noOfOrder; a missing n leaves
    	 * noOfOrder at 0.
    	 */
    	@JsonProperty("px")
    	private Double price;
    	
    	@JsonProperty("sz")
    	private Double size;
    	
    	@JsonProperty("n")
    	private int noOfOrder;
    }

}
