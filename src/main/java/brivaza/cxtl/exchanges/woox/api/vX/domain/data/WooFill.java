/*
 * Maps a JSON fill message onto an order type that extends WooBaseOrder, with Lombok generating
 * accessors, and equals, hashCode and toString that include the superclass fields. Unknown JSON
 * keys are ignored, and null fields are left out when serializing.
 */
package brivaza.cxtl.exchanges.woox.api.vX.domain.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class WooFill extends WooBaseOrder {

    @JsonProperty("clientOrderId")
    private String clOrdId;

    private String orderId;

    /**
     * Primitive fields default to 0 or false when their key is absent, and NON_NULL never omits
     * them.
     */
    private long tradeId;

    private double executedPrice;

    private double executedQuantity;

    private double fee;

    private String feeAsset;

    @JsonProperty("totalExecutedQuantity")
    private double cumQty;

    private double avgPrice;

    private String reason;

    private String orderTag;

    private double totalFee;

    private double visible;

    private long timestamp;

    private boolean reduceOnly;

    private boolean maker;


    /**
     * Reports this fill's executedPrice, not avgPrice, boxed so it is never null.
     */
    @Override
    public Double getLastOrAvgPx() {
       return executedPrice;
    }
}
