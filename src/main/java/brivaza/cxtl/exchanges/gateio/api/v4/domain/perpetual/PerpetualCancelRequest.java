/*
 * Request for cancelling a perpetual order. Lombok generates getters, and setters that return this
 * so calls can be chained. Jackson leaves any null field out of the serialized JSON.
 */
package brivaza.cxtl.exchanges.gateio.api.v4.domain.perpetual;

import com.fasterxml.jackson.annotation.JsonInclude;

import brivaza.cxtl.exchanges.gateio.api.v4.domain.CancelRequest;
import brivaza.cxtl.exchanges.gateio.api.v4.domain.enums.PerpetualSettle;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * Perpetual cancel request.
 *
 * Contains client and server order ids and settle.
 */
@Data
@Accessors(chain = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public final class PerpetualCancelRequest implements CancelRequest {

    private String clOrdId;

    private String ordId;

    private PerpetualSettle settle;
}
