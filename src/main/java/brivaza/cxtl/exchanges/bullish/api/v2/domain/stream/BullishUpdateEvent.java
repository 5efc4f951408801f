/*
 * Base for incremental update messages, and it mirrors the snapshot base. The same dataType names
 * select order, trade, balance or position subclasses, but here data holds one record rather than
 * a list. The constructor tags every instance UPDATE through the parent.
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

@SubTypes(
		// @formatter:off
		{
			@SubType(value = BullishOrderUpdate.class, name = "V1TAOrder"),
			@SubType(value = BullishTradeUpdate.class, name = "V1TATrade"),
			@SubType(value = BullishBalanceUpdate.class, name = "V1TAAssetAccount"),
			@SubType(value = BullishPositionUpdate.class, name = "V1TAPerpetualPosition"),
			// @formatter:on
		})
@TypeInfo(property = "dataType")
@Getter
@ToString(callSuper = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class BullishUpdateEvent<T> extends BullishInboundMessage
{
	public BullishUpdateEvent()
	{
		super(BullishInboundMessage.BullishOrderEventType.UPDATE);
	}

	// Null when the message carries no data field.
	@JsonProperty("data")
	private T data;
}
