/*
 * Carries the parameters for cancelling a spot order. Null fields are left out when serialized, so
 * only the identifiers and options that were set are sent.
 */
package brivaza.cxtl.exchanges.gateio.api.v4.domain.spot;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import brivaza.cxtl.exchanges.gateio.api.v4.domain.CancelRequest;
import brivaza.cxtl.exchanges.gateio.api.v4.domain.enums.ActionMode;
import lombok.Data;
import lombok.experimental.Accessors;

@JsonInclude(JsonInclude.Include.NON_NULL)
@Data
@Accessors(chain = true)
public final class SpotCancelRequest implements CancelRequest
{
    /**
     * Without JsonProperty these serialize under their Java names, clOrdId and ordId, as does
     * account.
     */
    private String clOrdId;
    private String ordId;

    @JsonProperty("action_mode")
    private ActionMode actionMode;

    @JsonProperty("currency_pair")
    private String currencyPair;

    private String account;
}
