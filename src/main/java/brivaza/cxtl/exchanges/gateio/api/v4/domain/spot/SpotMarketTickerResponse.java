/*
 * Holds one spot market ticker as Jackson reads it from JSON, mapping each snake_case key to a
 * camelCase field, and exposes it through the MarketTicker interface. Lombok @Data supplies the
 * getters, equals, hashCode and toString. The hand-written setters take the place of the setters
 * Lombok would otherwise generate, and each repeats its field's JSON name. Only the last price is
 * decoded as a number. Ask, bid, volumes, percentages and ETF values stay as the strings received,
 * and the ETF timestamp is a boxed Long.
 */
package brivaza.cxtl.exchanges.gateio.api.v4.domain.spot;

import com.fasterxml.jackson.annotation.JsonProperty;

import brivaza.cxtl.exchanges.gateio.api.v4.domain.MarketTicker;

import lombok.Data;

import java.math.BigDecimal;

@Data
public class SpotMarketTickerResponse implements MarketTicker {

    @JsonProperty("currency_pair")
    private String currencyPair;

    /**
     * Decoded as BigDecimal, so the last price keeps the exact decimal digits of the JSON value
     * and never passes through a double.
     */
    @JsonProperty("last")
    private BigDecimal lastPrice;

    /**
     * Kept as raw text, like the highest bid below, so callers must parse it before comparing or
     * doing arithmetic.
     */
    @JsonProperty("lowest_ask")
    private String lowestAsk;

    @JsonProperty("highest_bid")
    private String highestBid;

    // 24小时涨跌幅度(%)
    @JsonProperty("change_percentage")
    private String changePercentage;

    // UTC+0时区涨跌幅度
    @JsonProperty("change_utc0")
    private String changeUtc0;

    // UTC+8时区涨跌幅度
    @JsonProperty("change_utc8")
    private String changeUtc8;

    /**
     * Base volume is counted in the first currency of the pair and quote volume in the second.
     */
    @JsonProperty("base_volume")
    private String baseVolume;

    @JsonProperty("quote_volume")
    private String quoteVolume;

    @JsonProperty("high_24h")
    private String high24h;

    @JsonProperty("low_24h")
    private String low24h;

    @JsonProperty("etf_net_value")
    private String etfNetValue;

    @JsonProperty("etf_pre_net_value")
    private String etfPreNetValue;

    /**
     * Boxed so that an absent key leaves null rather than zero.
     */
    @JsonProperty("etf_pre_timestamp")
    private Long etfPreTimestamp;

    @JsonProperty("etf_leverage")
    private String etfLeverage;

    /**
     * Because this method exists, Lombok does not generate its own setCurrencyPair. Its JSON name
     * must match the field's, or Jackson would see two different properties.
     */
    @JsonProperty("currency_pair")
    public void setCurrencyPair(String currencyPair) {
        this.currencyPair = currencyPair;
    }

    @JsonProperty("last")
    public void setLastPrice(BigDecimal lastPrice) {
        this.lastPrice = lastPrice;
    }

    @JsonProperty("lowest_ask")
    public void setLowestAsk(String lowestAsk) {
        this.lowestAsk = lowestAsk;
    }

    @JsonProperty("highest_bid")
    public void setHighestBid(String highestBid) {
        this.highestBid = highestBid;
    }

    @JsonProperty("change_percentage")
    public void setChangePercentage(String changePercentage) {
        this.changePercentage = changePercentage;
    }

    @JsonProperty("change_utc0")
    public void setChangeUtc0(String changeUtc0) {
        this.changeUtc0 = changeUtc0;
    }

    @JsonProperty("change_utc8")
    public void setChangeUtc8(String changeUtc8) {
        this.changeUtc8 = changeUtc8;
    }

    @JsonProperty("base_volume")
    public void setBaseVolume(String baseVolume) {
        this.baseVolume = baseVolume;
    }

    @JsonProperty("quote_volume")
    public void setQuoteVolume(String quoteVolume) {
        this.quoteVolume = quoteVolume;
    }

    @JsonProperty("high_24h")
    public void setHigh24h(String high24h) {
        this.high24h = high24h;
    }

    @JsonProperty("low_24h")
    public void setLow24h(String low24h) {
        this.low24h = low24h;
    }

    @JsonProperty("etf_net_value")
    public void setEtfNetValue(String etfNetValue) {
        this.etfNetValue = etfNetValue;
    }

    @JsonProperty("etf_pre_net_value")
    public void setEtfPreNetValue(String etfPreNetValue) {
        this.etfPreNetValue = etfPreNetValue;
    }

    @JsonProperty("etf_pre_timestamp")
    public void setEtfPreTimestamp(Long etfPreTimestamp) {
        this.etfPreTimestamp = etfPreTimestamp;
    }

    @JsonProperty("etf_leverage")
    public void setEtfLeverage(String etfLeverage) {
        this.etfLeverage = etfLeverage;
    }
}
