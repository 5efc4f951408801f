/*
 * Base for snapshot messages whose data field carries a whole list of records. The SubTypes and
 * TypeInfo annotations tie each dataType value to a concrete subclass, so this one abstract type
 * covers order, trade, balance and position snapshots. The constructor tags every instance SNAP
 * through the parent, so subclasses need no code of their own.
 */
package brivaza.cxtl.exchanges.bullish.api.v2.domain.stream;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import brivaza.cxtl.common.codec.SubType;
import brivaza.cxtl.common.codec.SubTypes;
import brivaza.cxtl.common.codec.TypeInfo;

import lombok.Getter;
import lombok.ToString;

import java.util.List;

@SubTypes(
		// @formatter:off
		{
			@SubType(value = BullishOrderSnapshot.class, name = "V1TAOrder"),
			@SubType(value = BullishTradeSnapshot.class, name = "V1TATrade"),
			@SubType(value = BullishBalanceSnapshot.class, name = "V1TAAssetAccount"),
			@SubType(value = BullishPositionSnapshot.class, name = "V1TAPerpetualPosition"),
			// @formatter:on
		})
@TypeInfo(property = "dataType")
@Getter
@ToString(callSuper = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class BullishSnapshotEvent<T> extends BullishInboundMessage
{
	public BullishSnapshotEvent()
	{
		super(BullishInboundMessage.BullishOrderEventType.SNAP);
	}

	// Stays null when the message has no data field, so callers must check it before iterating.
	@JsonProperty("data")
	private List<T> data = null;
}
