package brivaza.cxtl.exchanges.gateio.api.v4.domain.delivery;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import brivaza.cxtl.exchanges.gateio.api.v4.domain.OrderBookRequest;
import brivaza.cxtl.exchanges.gateio.api.v4.domain.enums.DeliverySettle;

import lombok.Data;
import lombok.NonNull;
import lombok.experimental.Accessors;

/**
 * Delivery order book query.
 * settle	settlement currency, not serialized	required
 * contract	futures contract	required
 * interval	price interval	optional
 * limit	result size limit	optional
 * with_id	return order book id	optional
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@Data
@Accessors(chain = true)
public class DeliveryOrderBookRequest implements OrderBookRequest {

	@JsonIgnore
	@NonNull
	private DeliverySettle settle;

	@JsonProperty("contract")
	@NonNull
	private String contract;

	@JsonProperty("interval")
	private String interval;

	@JsonProperty("limit")
	private Integer limit;

	@JsonProperty("with_id")
	private Boolean withId;

	public DeliveryOrderBookRequest(@NonNull DeliverySettle settle, @NonNull String contract) {
		this.settle = settle;
		this.contract = contract;
	}

	@JsonIgnore
	public DeliveryOrderBookRequest setSettle(@NonNull DeliverySettle settle) {
		this.settle = settle;
		return this;
	}

	@NonNull
	public DeliverySettle getSettle() {
		return settle;
	}

	@NonNull
	public String getContract() {
		return contract;
	}
}
