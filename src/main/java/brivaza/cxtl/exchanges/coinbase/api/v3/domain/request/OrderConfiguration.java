package brivaza.cxtl.exchanges.coinbase.api.v3.domain.request;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import brivaza.cxtl.exchanges.coinbase.api.v3.domain.types.Side;
import brivaza.cxtl.exchanges.coinbase.api.v3.domain.types.StopDirection;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.math.BigDecimal;
import java.util.Date;

@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class OrderConfiguration {
    @JsonProperty("sor_limit_ioc")
    private SorLimitIoc sorLimitIoc;
    @JsonProperty("market_market_ioc")
    private MarketMarketIoc marketMarketIoc;
    @JsonProperty("limit_limit_gtc")
    private LimitLimitGtc limitLimitGtc;
    @JsonProperty("limit_limit_gtd")  private LimitLimitGtd limitLimitGtd;
    @JsonProperty("limit_limit_fok")
    private LimitLimitFok limitLimitFok;
    @JsonProperty("stop_limit_stop_limit_gtc")
    private StopLimitStopLimitGtc stopLimitStopLimitGtc;
    @JsonProperty("stop_limit_stop_limit_gtd")
    private StopLimitStopLimitGtd stopLimitStopLimitGtd;
    @JsonProperty("trigger_bracket_gtd")
    private TriggerBracketGtd triggerBracketGtd;
    @JsonProperty("trigger_bracket_gtc")
    private TriggerBracketGtc triggerBracketGtc;

    public static OrderConfigurationBuilder builder(Side side, BigDecimal quantity) {
        return new OrderConfigurationBuilder(side, quantity);
    }


    /**
     * Limit IOC order routed through the Smart Order Router (SOR).
     */
    @Data
    @AllArgsConstructor
    @NoArgsConstructor
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class SorLimitIoc {
        @JsonProperty("base_size")
        private String baseSize; // Decimal string of the order size in base currency.
        @JsonProperty("limit_price")
        private String limitPrice; // Decimal string of the limit price in quote currency.
    }

    /**
     * Market IOC order; only one of quote_size or base_size is set.
     */
    @Data
    @AllArgsConstructor
    @NoArgsConstructor
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class MarketMarketIoc {
        @JsonProperty("base_size")
        private String baseSize; // Decimal string of the order size in base currency.
        @JsonProperty("quote_size")
        private String quoteSize; // Decimal string of the order size in quote currency.
        @JsonProperty("post_only")
        private boolean postOnly;
    }

    /**
     * Limit GTC order with a limit_price and a base_size.
     */
    @Data
    @AllArgsConstructor
    @NoArgsConstructor
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class LimitLimitGtc {
        @JsonProperty("base_size")
        private String baseSize; // Decimal string of the order size in base currency.
        @JsonProperty("limit_price")
        private String limitPrice; // Decimal string of the limit price in quote currency.
    }

    /**
     * Bracket GTC order with a limit price and a stop trigger price.
     */
    @Data
    @AllArgsConstructor
    @NoArgsConstructor
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class TriggerBracketGtc {
        @JsonProperty("base_size")
        private String baseSize; // Decimal string of the order size in base currency.
        @JsonProperty("limit_price")
        private String limitPrice; // Decimal string of the limit price in quote currency.
        @JsonProperty("stop_trigger_price")
        private String stopTriggerPrice;
    }

    /**
     * Stop-limit GTC order with limit_price, stop_price and stop_direction.
     */
    @Data
    @AllArgsConstructor
    @NoArgsConstructor
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class StopLimitStopLimitGtc {
        @JsonProperty("base_size")
        private String baseSize; // Decimal string of the order size in base currency.
        @JsonProperty("limit_price")
        private String limitPrice; // Decimal string of the limit price in quote currency.
        @JsonProperty("stop_price")
        private String stopPrice;
        @JsonProperty("stop_direction")
        private StopDirection stopDirection;
    }

    /**
     * Limit fill-or-kill order.
     */
    @Data
    @AllArgsConstructor
    @NoArgsConstructor
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class LimitLimitFok {
        @JsonProperty("base_size")
        private String baseSize; // Decimal string of the order size in base currency.
        @JsonProperty("limit_price")
        private String limitPrice; // Decimal string of the limit price in quote currency.
    }

    /**
     * Bracket GTD order that expires at end_time.
     */
    @Data
    @AllArgsConstructor
    @NoArgsConstructor
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class TriggerBracketGtd {
        @JsonProperty("base_size")
        private String baseSize; // Decimal string of the order size in base currency.
        @JsonProperty("limit_price")
        private String limitPrice; // Decimal string of the limit price in quote currency.
        @JsonProperty("stop_trigger_price")
        private String stopTriggerPrice;
        @JsonProperty("end_time")
        @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
        private Date endTime; // Expiry timestamp, serialized in ISO 8601 format.
    }

    /**
     * Limit GTD order that expires at end_time.
     */
    @Data
    @AllArgsConstructor
    @NoArgsConstructor
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class LimitLimitGtd {
        @JsonProperty("base_size")
        private String baseSize; // Decimal string of the order size in base currency.
        @JsonProperty("limit_price")
        private String limitPrice; // Decimal string of the limit price in quote currency.
        @JsonProperty("end_time")
        @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
        private Date endTime; // Expiry timestamp, serialized in ISO 8601 format.
        @JsonProperty("post_only")
        private boolean postOnly;
    }

    /**
     * Stop-limit GTD order that expires at end_time.
     */
    @Data
    @AllArgsConstructor
    @NoArgsConstructor
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class StopLimitStopLimitGtd {
        @JsonProperty("base_size")
        private String baseSize; // Decimal string of the order size in base currency.
        @JsonProperty("limit_price")
        private String limitPrice; // Decimal string of the limit price in quote currency.
        @JsonProperty("stop_price")
        private String stopPrice;
        @JsonProperty("end_time")
        @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
        private Date endTime; // Expiry timestamp, serialized in ISO 8601 format.
        @JsonProperty("stop_direction")
        private StopDirection stopDirection;
    }

    public static class OrderConfigurationBuilder {
        Side side;
        String quantity;

        private SorLimitIoc sorLimitIoc;
        private MarketMarketIoc marketMarketIoc;
        private LimitLimitGtc limitLimitGtc;
        private LimitLimitGtd limitLimitGtd;
        private LimitLimitFok limitLimitFok;
        private StopLimitStopLimitGtc stopLimitStopLimitGtc;
        private StopLimitStopLimitGtd stopLimitStopLimitGtd;
        private TriggerBracketGtd triggerBracketGtd;
        private TriggerBracketGtc triggerBracketGtc;

        public OrderConfigurationBuilder(Side side, BigDecimal quantity) {
            this.side = side;
            this.quantity = quantity.toString();
        }

        public OrderConfigurationBuilder sorLimitIoc(BigDecimal limitPrice) {
            this.sorLimitIoc = new SorLimitIoc(quantity, limitPrice.toString());
            return this;
        }

        public OrderConfigurationBuilder marketMarketIoc() {
            return marketMarketIoc(false);
        }

        public OrderConfigurationBuilder marketMarketIoc(boolean postOnly) {
            this.marketMarketIoc = new MarketMarketIoc(
                    quantity, // the builder's quantity is in base currency on either side
                    null,
                    postOnly);
            return this;
        }

        public OrderConfigurationBuilder limitLimitGtc(BigDecimal limitPrice) {
            this.limitLimitGtc = new LimitLimitGtc(quantity, limitPrice.toString());
            return this;
        }

        public OrderConfigurationBuilder limitLimitGtd(BigDecimal limitPrice, Date endTime) {
            return limitLimitGtd(limitPrice, endTime, false);
        }

        public OrderConfigurationBuilder limitLimitGtd(BigDecimal limitPrice, Date endTime, boolean postOnly) {
            this.limitLimitGtd = new LimitLimitGtd(
                    quantity,
                    limitPrice.toString(),
                    endTime,
                    postOnly);
            return this;
        }


        public OrderConfigurationBuilder triggerBracketGtc(BigDecimal limitPrice, BigDecimal stopTriggerPrice) {
            this.triggerBracketGtc = new TriggerBracketGtc(quantity, limitPrice.toString(), stopTriggerPrice.toString());
            return this;
        }

        public OrderConfigurationBuilder stopLimitStopLimitGtc(BigDecimal limitPrice, BigDecimal stopPrice, StopDirection stopDirection) {
            this.stopLimitStopLimitGtc = new StopLimitStopLimitGtc(quantity, limitPrice.toString(), stopPrice.toString(), stopDirection);
            return this;
        }

        public OrderConfigurationBuilder triggerBracketGtd(BigDecimal limitPrice, BigDecimal stopTriggerPrice, Date endTime) {
            this.triggerBracketGtd = new TriggerBracketGtd(quantity, limitPrice.toString(), stopTriggerPrice.toString(), endTime);
            return this;
        }

        public OrderConfigurationBuilder stopLimitStopLimitGtd(BigDecimal limitPrice, BigDecimal stopPrice, Date endTime,  StopDirection stopDirection) {
            this.stopLimitStopLimitGtd = new StopLimitStopLimitGtd(quantity, limitPrice.toString(), stopPrice.toString(), endTime, stopDirection);
            return this;
        }

        public OrderConfiguration build() {
            OrderConfiguration orderConfiguration = new OrderConfiguration();
            if( sorLimitIoc != null) orderConfiguration.setSorLimitIoc(sorLimitIoc);
            if( marketMarketIoc != null) orderConfiguration.setMarketMarketIoc(marketMarketIoc);
            if( limitLimitGtc != null) orderConfiguration.setLimitLimitGtc(limitLimitGtc);
            if( limitLimitGtd != null) orderConfiguration.setLimitLimitGtd(limitLimitGtd);
            if( limitLimitFok != null) orderConfiguration.setLimitLimitFok(limitLimitFok);
            if( triggerBracketGtc != null ) orderConfiguration.setTriggerBracketGtc(triggerBracketGtc);
            if( stopLimitStopLimitGtc != null ) orderConfiguration.setStopLimitStopLimitGtc(stopLimitStopLimitGtc);
            if( triggerBracketGtd != null) orderConfiguration.setTriggerBracketGtd(triggerBracketGtd);
            if( stopLimitStopLimitGtd != null) orderConfiguration.setStopLimitStopLimitGtd(stopLimitStopLimitGtd);
            return orderConfiguration;
        }

        @JsonProperty("limit_limit_fok")
        public OrderConfigurationBuilder limitLimitFok(LimitLimitFok limitLimitFok) {
            this.limitLimitFok = limitLimitFok;
            return this;
        }

        @Override
        public String toString() {
            return "OrderConfiguration.OrderConfigurationBuilder(sorLimitIoc=" + sorLimitIoc + ", marketMarketIoc="
                    + marketMarketIoc + ", limitLimitGtc=" + limitLimitGtc + ", limitLimitGtd=" + limitLimitGtd
                    + ", limitLimitFok=" + limitLimitFok + ", stopLimitStopLimitGtc=" + stopLimitStopLimitGtc
                    + ", stopLimitStopLimitGtd=" + stopLimitStopLimitGtd + ", triggerBracketGtd=" + triggerBracketGtd
                    + ", triggerBracketGtc=" + triggerBracketGtc + ")";
        }

    }
}
