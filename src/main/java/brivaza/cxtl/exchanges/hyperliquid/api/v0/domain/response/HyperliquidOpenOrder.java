/*
 * Maps one resting order from Hyperliquid JSON onto the Order shape and always reports an OPEN
 * status. Jackson binds fields by key and Lombok supplies accessors, except the cumulative
 * quantity, which is computed from the original and remaining sizes.
 */
package brivaza.cxtl.exchanges.hyperliquid.api.v0.domain.response;

import static com.fasterxml.jackson.annotation.JsonInclude.Include.NON_NULL;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import brivaza.cxtl.exchanges.a.specification.domain.Order;
import brivaza.cxtl.exchanges.a.specification.domain.SimpleOrderStatus;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@JsonInclude(NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class HyperliquidOpenOrder implements Order {

    @JsonProperty("coin")
    private String symbol;
    @JsonProperty("limitPx")
    private Double lastOrAvgPx;

    @JsonProperty("oid")
    private String orderId;

    /**
     * Both size fields are primitives, so an absent key reads as 0.0, and getCumQty uses both.
     */
    @JsonProperty("origSz")
    private double origSz;

    @JsonProperty("side")
    private String side;

    @JsonProperty("sz")
    private double sz;

    @JsonProperty("cloid")
    private String clOrdId;

    @JsonProperty("timestamp")
    private long timestamp;

    /**
     * Boxed Boolean, so it stays null when absent and NON_NULL then omits it on write.
     */
    @JsonProperty("reduceOnly")
    private Boolean reduceOnly;

    // filled quantity is the original size minus what remains open
    @Override
    public double getCumQty() {
        // With origSz 5.0 and sz 2.0 this returns 3.0; an untouched order with equal sizes gives
        // 0.0.
        return origSz - sz;
    }

    @Override
    public SimpleOrderStatus getSimpleStatus() {
        return SimpleOrderStatus.OPEN;
    }
}
