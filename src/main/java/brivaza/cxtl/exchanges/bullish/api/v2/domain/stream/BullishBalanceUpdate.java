/*
 * Concrete balance update; the bare @JsonDeserialize makes Jackson bind it as a plain bean.
 */
package brivaza.cxtl.exchanges.bullish.api.v2.domain.stream;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import lombok.ToString;

@ToString
@JsonDeserialize
public class BullishBalanceUpdate extends BullishUpdateEvent<BullishBalance> {}
