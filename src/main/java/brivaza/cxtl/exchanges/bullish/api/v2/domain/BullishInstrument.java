/*
 * Describes one tradable market as read from JSON: identifiers, symbols, precisions, quantity,
 * price and cost limits, fees, allowed order types and enable flags. Fields are private with only
 * Lombok getters, so Jackson fills them through their property annotations. Unknown keys are
 * ignored.
 */
package brivaza.cxtl.exchanges.bullish.api.v2.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import brivaza.cxtl.exchanges.a.specification.domain.Ticker;

import java.util.List;

import lombok.Getter;
import lombok.ToString;

@JsonInclude(value = JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
@ToString
@JsonPropertyOrder({
        "marketId",
        "symbol",
        "quoteAssetId",
        "baseAssetId",
        "quoteSymbol",
        "baseSymbol",
        "quotePrecision",
        "basePrecision",
        "pricePrecision",
        "quantityPrecision",
        "costPrecision",
        "minQuantityLimit",
        "maxQuantityLimit",
        "maxPriceLimit",
        "minPriceLimit",
        "maxCostLimit",
        "minCostLimit",
        "timeZone",
        "tickSize",
        "liquidityTickSize",
        "liquidityPrecision",
        "makerFee",
        "takerFee",
        "orderTypes",
        "spotTradingEnabled",
        "marginTradingEnabled",
        "marketEnabled",
        "createOrderEnabled",
        "cancelOrderEnabled"
})
@Getter
public class BullishInstrument implements Ticker {

    // Primitive fields default to 0 or false when their key is absent, so a missing value cannot
    // be told apart from a real zero. NON_NULL also never drops them on output.
    @JsonProperty("marketId")
    private int marketId;
    @JsonProperty("symbol")
    private String symbol;
    @JsonProperty("quoteAssetId")
    private int quoteAssetId;
    @JsonProperty("baseAssetId")
    private int baseAssetId;
    // The Java names differ from the JSON keys. quoteSymbol and baseSymbol are read into
    // quoteAsset and baseAsset, so the getters are getQuoteAsset and getBaseAsset.
    @JsonProperty("quoteSymbol")
    private String quoteAsset;
    @JsonProperty("baseSymbol")
    private String baseAsset;
    // These two precisions are doubles, unlike the int price, quantity and cost precisions below.
    @JsonProperty("quotePrecision")
    private double quotePrecision;
    @JsonProperty("basePrecision")
    private double basePrecision;
    @JsonProperty("pricePrecision")
    private int pricePrecision;
    @JsonProperty("quantityPrecision")
    private int quantityPrecision;
    @JsonProperty("costPrecision")
    private int costPrecision;
    @JsonProperty("minQuantityLimit")
    private double minQuantityLimit;
    @JsonProperty("maxQuantityLimit")
    private double maxQuantityLimit;
    @JsonProperty("maxPriceLimit")
    private double maxPriceLimit;
    @JsonProperty("minPriceLimit")
    private double minPriceLimit;
    @JsonProperty("maxCostLimit")
    private double maxCostLimit;
    @JsonProperty("minCostLimit")
    private double minCostLimit;
    @JsonProperty("timeZone")
    private String timeZone;
    @JsonProperty("tickSize")
    private double tickSize;
    @JsonProperty("liquidityTickSize")
    private double liquidityTickSize;
    @JsonProperty("liquidityPrecision")
    private double liquidityPrecision;
    @JsonProperty("makerFee")
    private double makerFee;
    @JsonProperty("takerFee")
    private double takerFee;
    // The explicit null matches the default. A missing key leaves the list null, and NON_NULL then
    // omits it on output.
    @JsonProperty("orderTypes")
    private List<String> orderTypes = null;
    // Absent flags read as false.
    @JsonProperty("spotTradingEnabled")
    private boolean spotTradingEnabled;
    @JsonProperty("marginTradingEnabled")
    private boolean marginTradingEnabled;
    @JsonProperty("marketEnabled")
    private boolean marketEnabled;
    @JsonProperty("createOrderEnabled")
    private boolean createOrderEnabled;
    @JsonProperty("cancelOrderEnabled")
    private boolean cancelOrderEnabled;
}
