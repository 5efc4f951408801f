/*
 * Builds a cancel action payload: a type tag plus a list of cancel entries, each written by
 * Jackson with only its non-null fields. Each of the two factory methods yields a one-entry
 * immutable list, and they differ in the type tag and in which pair of CancelOrder fields they
 * fill.
 */
package brivaza.cxtl.exchanges.hyperliquid.api.v0.domain.request;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;

import java.util.List;

@Data
@Builder
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class CancelOrderAction {

    @JsonProperty("type")
    private String type;

    @JsonProperty("cancels")
    private List<CancelOrder> cancels;

    /**
     * Fills only the a and o keys, leaving asset and cloid null so they are dropped; for example
     * assetId 3 and orderId 42 serialize as {"a":3,"o":42}.
     */
    public static CancelOrderAction cancelByOrderId(int assetId, long orderId) {
        return CancelOrderAction.builder()
                .type("cancel")
                .cancels(List.of(new CancelOrder(assetId, orderId, null, null)))
                .build();
    }

    /**
     * Uses the other key pair, asset and cloid, with a and o left null and so omitted.
     */
    public static CancelOrderAction cancelByClientOrderId(int assetId, String clientOrderId) {
        return CancelOrderAction.builder()
                .type("cancelByCloid")
                .cancels(List.of(new CancelOrder(null, null, assetId, clientOrderId)))
                .build();
    }

    /**
     * Represents a single order cancel operation.
     */
    @Data
    @AllArgsConstructor
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public static class CancelOrder {

        /** Asset id */
        @JsonProperty("a")
        private Integer assetId;

        /** Order id */
        @JsonProperty("o")
        private Long orderId;

        @JsonProperty("asset")
        private Integer asset;

        @JsonProperty("cloid")
        private String clientOrderId;
    }
}
