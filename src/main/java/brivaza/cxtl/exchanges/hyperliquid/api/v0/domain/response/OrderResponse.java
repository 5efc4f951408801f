/*
 * orderStatus reply: status "order" with the order, or another status (e.g. "unknownOid") alone.
 */
package brivaza.cxtl.exchanges.hyperliquid.api.v0.domain.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * ignoreUnknown lets unmodelled reply fields pass; NON_NULL drops a null order on output; equals
 * and toString include the base fields.
 */
@Data
@EqualsAndHashCode(callSuper=true)
@ToString(callSuper=true)
@JsonInclude(Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown=true)
public class OrderResponse extends InfoApiResponse<HyperliquidOrder> {

	private String status;
	private HyperliquidOrder order;

	@Override
	public boolean isSuccess() {
		// Both conditions are needed: a status of "order" with no parsed order body still counts
		// as failure.
		return "order".equals(status) && order != null;
	}

	@Override
	public String getErrorMessage() {
		// Returns the raw status, e.g. "unknownOid", even on success, where it is "order".
		return status;
	}

	@Override
	public HyperliquidOrder getResult() {
		return order;
	}
}
