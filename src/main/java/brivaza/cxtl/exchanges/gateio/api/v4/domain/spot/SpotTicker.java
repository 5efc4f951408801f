/*
 * Holds the metadata of one spot currency pair as Jackson binds it from JSON, including trading
 * limits, precisions, trade status and the sell and buy start values. It exposes the pair through
 * the GateIOTicker interface. Lombok @Data generates the accessors, equals, hashCode and toString.
 */
package brivaza.cxtl.exchanges.gateio.api.v4.domain.spot;

import com.fasterxml.jackson.annotation.JsonProperty;

import brivaza.cxtl.exchanges.gateio.api.v4.domain.GateIOTicker;

import lombok.Data;

import java.math.BigDecimal;

@Data
public final class SpotTicker implements GateIOTicker {

    private String id;
    private String base;
    private String quote;
    private String fee;
    /**
     * Only the minimum base amount is parsed into a BigDecimal. The other limits keep the raw
     * strings from the payload.
     */
    @JsonProperty("min_base_amount")
    private BigDecimal minBaseAmount;
    @JsonProperty("min_quote_amount")
    private String minQuoteAmount;
    @JsonProperty("max_base_amount")
    private String maxBaseAmount;
    @JsonProperty("max_quote_amount")
    private String maxQuoteAmount;
    @JsonProperty("amount_precision")
    private Integer amountPrecision;
    @JsonProperty("precision")
    private Integer precision;
    @JsonProperty("trade_status")
    private String tradeStatus;
    @JsonProperty("sell_start")
    private Long sellStart;
    @JsonProperty("buy_start")
    private Long buyStart;

    /**
     * The symbol is the pair id itself rather than a separate field, so getId and getSymbol return
     * the same value.
     */
    @Override
    public String getSymbol() {
        return id;
    }

    @Override
    public String getBaseAsset() {
        return base;
    }

    @Override
    public String getQuoteAsset() {
        return quote;
    }
}
