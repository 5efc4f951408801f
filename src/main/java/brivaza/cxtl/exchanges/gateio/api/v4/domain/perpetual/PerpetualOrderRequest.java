/*
 * Describes a perpetual order to place. Jackson writes only the non-null fields, so unset options
 * are left out of the body instead of being sent as null, and the setters chain.
 */
package brivaza.cxtl.exchanges.gateio.api.v4.domain.perpetual;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import brivaza.cxtl.exchanges.gateio.api.v4.domain.OrderRequest;
import brivaza.cxtl.exchanges.gateio.api.v4.domain.enums.AutoSize;
import brivaza.cxtl.exchanges.gateio.api.v4.domain.enums.PerpetualSettle;
import brivaza.cxtl.exchanges.gateio.api.v4.domain.enums.StpAct;
import brivaza.cxtl.exchanges.gateio.api.v4.domain.enums.TimeInForce;

import java.math.BigDecimal;

import javax.validation.constraints.NotNull;

import lombok.Data;
import lombok.experimental.Accessors;

@JsonInclude(JsonInclude.Include.NON_NULL)
@Data
@Accessors(chain = true)
public final class PerpetualOrderRequest implements OrderRequest {
    /**
     * Fields without JsonProperty are written under their Java names, so renaming one changes its
     * JSON key.
     */
    private String contract;
    private Long size;
    private Long iceberg;
    private BigDecimal price;
    private Boolean close;
    @JsonProperty("reduce_only")
    private Boolean reduceOnly;
    private TimeInForce tif;
    private String text;
    @JsonProperty("auto_size")
    private AutoSize autoSize;
    @JsonProperty("stp_act")
    private StpAct stpAct;
    /**
     * NotNull is enforced only where bean validation runs, and JsonIgnore keeps settle out of the
     * body.
     */
    @NotNull
    @JsonIgnore
    private PerpetualSettle settle;
}
