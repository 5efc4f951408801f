/*
 * Concrete update type for dataType V1TATrade; its single inherited data field holds one
 * BullishTrade.
 */
package brivaza.cxtl.exchanges.bullish.api.v2.domain.stream;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import brivaza.cxtl.exchanges.bullish.api.v2.domain.BullishTrade;

import lombok.ToString;

@ToString
@JsonDeserialize
public class BullishTradeUpdate extends BullishUpdateEvent<BullishTrade>
{
}
