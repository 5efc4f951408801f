/*
 * Binds one trade record to the shared Trade interface. JSON keys map to fields through
 * @JsonProperty, with "size" stored as quantity. Missing numeric keys leave their fields at 0.
 */
package brivaza.cxtl.exchanges.kucoin.api.v3.domain.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import brivaza.cxtl.exchanges.a.specification.domain.Trade;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class KucoinTrade implements Trade {
    @JsonProperty("sequence")
    private String sequence;

    @JsonProperty("price")
    private double price;

    /**
     * The JSON key "size" is exposed in Java as quantity, so Jackson writes it back as "size".
     */
    @JsonProperty("size")
    private double quantity;

    @JsonProperty("side")
    private String side;

    @JsonProperty("time")
    private long time;

    @JsonProperty("contractId")
    private int contractId;

    @JsonProperty("tradeId")
    private String tradeId;

    @JsonProperty("makerOrderId")
    private String makerOrderId;

    @JsonProperty("takerOrderId")
    private String takerOrderId;

    @JsonProperty("ts")
    private long ts;

    private String symbol;
}
