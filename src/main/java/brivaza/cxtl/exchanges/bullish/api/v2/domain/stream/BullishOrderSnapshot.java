/*
 * Concrete order snapshot with BullishOrder data; the bare @JsonDeserialize makes Jackson bind it
 * as a plain bean.
 */
package brivaza.cxtl.exchanges.bullish.api.v2.domain.stream;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import brivaza.cxtl.exchanges.bullish.api.v2.domain.BullishOrder;

import lombok.ToString;

@ToString
@JsonDeserialize
public class BullishOrderSnapshot extends BullishSnapshotEvent<BullishOrder> {}
