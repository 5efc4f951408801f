/*
 * Jackson-bound B2C2 "price" message holding one instrument's buy and sell levels, chosen when the
 * container's event value is "price". It serves both as the inbound container and as its own data
 * message. Every update is reported as a full snapshot, and the instrument is exposed as both
 * topic and symbol.
 */
package brivaza.cxtl.exchanges.b2c2.v1.domain;

import com.fasterxml.jackson.annotation.JsonProperty;

import brivaza.cxtl.common.stream.managed.InboundMessage;
import brivaza.cxtl.common.stream.managed.MarketDataWithSymbol;

import lombok.Data;

import java.util.List;

/**
 * This is a B2C2 "price" class
 */
@Data
public class B2C2OrderBookSnapshot implements B2C2InboundContainer, MarketDataWithSymbol {
	private String event;
	private boolean success;
	private String instrument;
	private Long timestamp;
	private String currency;
	private Levels levels;

	@Data
	public static class Levels {
		/**
		 * The wire names "buy" and "sell" fill bids and asks, and the setters repeat the same
		 * mapping.
		 */
		@JsonProperty("buy")
		private List<Order> bids;

		@JsonProperty("sell")
		private List<Order> asks;

		@JsonProperty("buy")
		public void setBids(List<Order> bids) {
			this.bids = bids;
		}

		@JsonProperty("sell")
		public void setAsks(List<Order> asks) {
			this.asks = asks;
		}
	}

	@Data
	public static class Order {
		private double quantity;
		private double price;
	}

	// the snapshot is its own payload
	@Override
	public InboundMessage getData() {
		return this;
	}

	@Override
	public InboundMessage.MessageType getMessageType() {
		return InboundMessage.MessageType.DATA;
	}

	// always a full snapshot
	@Override
	public boolean isSnapshot() {
		return true;
	}

	@Override
	public String getTopic() {
		return instrument;
	}

	/**
	 * The timestamp doubles as the sequence number, so it is null when the message carries none.
	 */
	@Override
	public Long getSeqNo() {
		return timestamp;
	}

	/**
	 * Only messages whose success flag is true report carrying data.
	 */
	@Override
	public boolean hasData() {
		return success;
	}

	@Override
	public String getSymbol() {
		return instrument;
	}
}
