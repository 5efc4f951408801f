/*
 * One public spot trade from GET /spot/trades.
 */
package brivaza.cxtl.exchanges.gateio.api.v4.domain;

import com.fasterxml.jackson.annotation.JsonProperty;

import brivaza.cxtl.exchanges.a.specification.domain.Trade;

import lombok.Data;

import java.math.BigDecimal;

/**
 * Jackson fills the fields from the snake_case keys, and the Trade getters expose currency_pair as
 * the symbol and the decimal price and amount as doubles.
 */
@Data
public class GateIOTradeResponse implements Trade {
    @JsonProperty("id")
    private String id;
    /**
     * The millisecond creation time stays a string and is not parsed or exposed here.
     */
    @JsonProperty("create_time_ms")
    private String createTimeMs;
    @JsonProperty("currency_pair")
    private String currencyPair;
    @JsonProperty("side")
    private String side;
    @JsonProperty("amount")
    private BigDecimal amount;
    @JsonProperty("price")
    private BigDecimal price;

    @Override
    public String getSymbol() {
        return currencyPair;
    }

    @Override
    public double getPrice() {
        // Unboxes without a check, so a reply with no price throws NullPointerException; the same
        // holds for amount below.
        return price.doubleValue();
    }

    @Override
    public double getQuantity() {
        return amount.doubleValue();
    }
}
