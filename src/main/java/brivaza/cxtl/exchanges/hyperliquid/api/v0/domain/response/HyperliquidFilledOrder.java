/*
 * Maps one fill record from Hyperliquid JSON onto the shared Order shape: Jackson binds each field
 * by its JSON key, and Lombok @Data supplies the accessors. Unknown keys are ignored on read, and
 * null fields are left out on write. Every instance reports a CLOSED status, whatever its
 * contents.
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
public class HyperliquidFilledOrder implements Order {

    @JsonProperty("coin")
    private String symbol;
    /**
     * Boxed Double, so it stays null when limitPx is absent, while the primitive fields fall back
     * to zero.
     */
    @JsonProperty("limitPx")
    private Double lastOrAvgPx;

    @JsonProperty("oid")
    private String orderId;

    @JsonProperty("cloid")
    private String clOrdId;

    @JsonProperty("crossed")
    private boolean crossed;

    @JsonProperty("dir")
    private String dir;

    @JsonProperty("fee")
    private double fee;

    @JsonProperty("feeToken")
    private String feeToken;

    @JsonProperty("hash")
    private String hash;

    @JsonProperty("px")
    private String px;

    @JsonProperty("side")
    private String side;

    @JsonProperty("startPosition")
    private String startPosition;

    /**
     * The fill's sz becomes the cumulative quantity, so a fill counts its own size as fully
     * filled.
     */
    @JsonProperty("sz")
    private double cumQty;

    @JsonProperty("tid")
    private long tid;

    @JsonProperty("time")
    private long time;

    @JsonProperty("closedPnl")
    private double closedPnl;

    @Override
    public SimpleOrderStatus getSimpleStatus() {
        return SimpleOrderStatus.CLOSED;
    }

}
