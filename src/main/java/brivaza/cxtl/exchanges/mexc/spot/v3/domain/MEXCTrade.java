/*
 * Maps one trade record and exposes it through the Trade interface, converting price and quantity
 * from BigDecimal to double.
 */
package brivaza.cxtl.exchanges.mexc.spot.v3.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import brivaza.cxtl.exchanges.a.specification.domain.Trade;

import lombok.Data;

import java.math.BigDecimal;

@Data
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class MEXCTrade implements Trade {
    private Long id;
    private BigDecimal price;
    private BigDecimal qty;
    private String quoteQty;
    private Long time;

    private Boolean isBuyerMaker;
    private Boolean isBestMatch;

    @Override
    public double getQuantity() {
        return qty.doubleValue();
    }

    @Override
    public double getPrice() {
        return price.doubleValue();
    }

    /**
     * Returns the unconverted price, avoiding the precision loss of getPrice's double.
     */
    public BigDecimal getBDPrice() {
        return price;
    }

    @Override
    public String getSide() {
        // The side is the taker's: buyer-maker true means the seller took liquidity, so SELL;
        // false gives BUY; a missing flag gives null.
        if (isBuyerMaker != null) {
            return isBuyerMaker ? "SELL" :  "BUY";
        }
        return null;
    }

    @Override
    public String getSymbol() {
        return null;
    }
}
