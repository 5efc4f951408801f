/*
 * Query for a delivery contract ticker with null fields omitted. Settlement is ignored on both
 * field and setter, so only the contract is serialized.
 */
package brivaza.cxtl.exchanges.gateio.api.v4.domain.delivery;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;

import brivaza.cxtl.exchanges.gateio.api.v4.domain.MarketTickerRequest;
import brivaza.cxtl.exchanges.gateio.api.v4.domain.enums.DeliverySettle;

import lombok.Data;
import lombok.experimental.Accessors;

@JsonInclude(JsonInclude.Include.NON_NULL)
@Data
@Accessors(chain = true)
public class DeliveryMarketTickerRequest implements MarketTickerRequest {

	@JsonIgnore
	private DeliverySettle settle;

	private String contract;

	/**
	 * Written by hand so the setter also carries JsonIgnore; it still returns this for chaining.
	 */
	@JsonIgnore
	public DeliveryMarketTickerRequest setSettle(DeliverySettle settle) {
		this.settle = settle;
		return this;
	}

	public DeliverySettle getSettle() {
		return settle;
	}

	public String getContract() {
		return contract;
	}
}
