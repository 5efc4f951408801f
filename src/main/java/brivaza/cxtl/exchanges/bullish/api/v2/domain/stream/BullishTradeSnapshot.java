/*
 * Concrete snapshot type for dataType V1TATrade; its inherited data list holds BullishTrade
 * elements.
 */
package brivaza.cxtl.exchanges.bullish.api.v2.domain.stream;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import brivaza.cxtl.exchanges.bullish.api.v2.domain.BullishTrade;

import lombok.ToString;

@ToString
@JsonDeserialize
public class BullishTradeSnapshot extends BullishSnapshotEvent<BullishTrade>
{
}
