/*
 * Maps one spot symbol's JSON description onto fields via Jackson, with Lombok generating
 * accessors, equality and toString; unknown JSON properties are skipped and null fields are left
 * out on output.
 */
package brivaza.cxtl.exchanges.mexc.spot.v3.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@Data
public class SpotSymbol implements brivaza.cxtl.exchanges.a.specification.domain.Ticker {
    private String symbol;
    private String status;
    private String baseAsset;
    /**
     * Absent integer precisions read as 0 and, being primitives, are always written even under
     * NON_NULL.
     */
    private int baseAssetPrecision;
    private String quoteAsset;
    private int quotePrecision;
    private int quoteAssetPrecision;
    private int baseCommissionPrecision;
    private int quoteCommissionPrecision;
    private List<String> orderTypes;
    private boolean quoteOrderQtyMarketAllowed;
    /**
     * Lombok names this field's accessors isSpotTradingAllowed() and setSpotTradingAllowed(), so
     * without this Jackson would use the key spotTradingAllowed.
     */
    @JsonProperty("isSpotTradingAllowed")
    private boolean isSpotTradingAllowed;
    @JsonProperty("isMarginTradingAllowed")
    private boolean isMarginTradingAllowed;
    private List<String> permissions;
    private String maxQuoteAmount;
    private String makerCommission;
    private String takerCommission;
    private String quoteAmountPrecision;
    private String baseSizePrecision;
    private String quoteAmountPrecisionMarket;
    private String maxQuoteAmountMarket;

}
