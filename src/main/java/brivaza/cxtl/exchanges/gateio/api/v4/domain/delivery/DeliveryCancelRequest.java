/*
 * Request for cancelling a delivery order. Null fields are left out of the JSON, so only the
 * identifiers and settlement that were set are sent, and the setters chain.
 */
package brivaza.cxtl.exchanges.gateio.api.v4.domain.delivery;

import com.fasterxml.jackson.annotation.JsonInclude;

import brivaza.cxtl.exchanges.gateio.api.v4.domain.CancelRequest;
import brivaza.cxtl.exchanges.gateio.api.v4.domain.enums.DeliverySettle;

import lombok.Data;
import lombok.experimental.Accessors;

@JsonInclude(JsonInclude.Include.NON_NULL)
@Data
@Accessors(chain = true)
public final class DeliveryCancelRequest implements CancelRequest {

	private String clOrdId;

	private String ordId;

	private DeliverySettle settle;

}
