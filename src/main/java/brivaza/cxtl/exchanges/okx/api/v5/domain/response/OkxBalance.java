/*
 * Jackson maps one JSON message onto this object: a publish time, an event type, and three
 * optional lists of balance, position and trade entries, each list bound to its own nested class.
 * All values, numeric ones included, stay as raw strings, so callers do any parsing.
 */
package brivaza.cxtl.exchanges.okx.api.v5.domain.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;

import java.util.List;

@Data
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class OkxBalance {
    @JsonProperty("pTime")
    private String pTime;

    @JsonProperty("eventType")
    private String eventType;

    @JsonProperty("balData")
    private List<BalData> balData;

    @JsonProperty("posData")
    private List<PosData> posData;

    @JsonProperty("trades")
    private List<Trades> trades;

    /**
     * Unlike the outer class, the nested classes carry no NON_NULL, so their null fields are
     * written as JSON nulls.
     */
    @Data
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class BalData {
        @JsonProperty("ccy")
        private String ccy;

        /**
         * Amounts are kept as text, so no precision is lost before a caller parses them, for
         * example with BigDecimal.
         */
        @JsonProperty("cashBal")
        private String cashBal;

        @JsonProperty("uTime")
        private String uTime;
    }

    @Data
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class PosData {
        @JsonProperty("posId")
        private String posId;

        @JsonProperty("tradeId")
        private String tradeId;

        @JsonProperty("instId")
        private String instId;

        @JsonProperty("instType")
        private String instType;

        @JsonProperty("mgnMode")
        private String mgnMode;

        @JsonProperty("posSide")
        private String posSide;

        @JsonProperty("pos")
        private String pos;

        @JsonProperty("ccy")
        private String ccy;

        @JsonProperty("posCcy")
        private String posCcy;

        @JsonProperty("avgPx")
        private String avgPx;

        @JsonProperty("uTime")
        private String uTime;
    }

    /**
     * Each element holds only an instrument id and a trade id; other keys are ignored.
     */
    @Data
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Trades {
        @JsonProperty("instId")
        private String instId;

        @JsonProperty("tradeId")
        private String tradeId;
    }
}
