package brivaza.cxtl.exchanges.okx.api.v5.domain.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.util.List;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
@Getter
@Setter
@ToString
@EqualsAndHashCode
public class OkxPosition {
    @JsonProperty("adl") //Auto-Deleveraging (ADL) indicator
    private String adl;
    @JsonProperty("availPos") //Position that can be closed
    private String availPos;
    @JsonProperty("avgPx") //Average open price
    private String avgPx;
    @JsonProperty("cTime") //Creation time, Unix timestamp format in milliseconds, e.g. 1597026383085
    private String cTime;
    @JsonProperty("ccy") //Currency used for margin
    private String ccy;
    @JsonProperty("deltaBS") //deltaBlack-Scholes, Only applicable to options; return '' for other instrument type
    private String deltaBS;
    @JsonProperty("deltaPA") //delta, Only applicable to options; return '' for other instrument type
    private String deltaPA;
    @JsonProperty("gammaBS") //gammaBlack-Scholes, Only applicable to options; return '' for other instrument type
    private String gammaBS;
    @JsonProperty("gammaPA") //gamma, Only applicable to options; return '' for other instrument type
    private String gammaPA;
    @JsonProperty("imr") //Initial margin requirement, only applicable to cross
    private String imr;
    @JsonProperty("instId") //Instrument ID, e.g. BTC-USD-SWAP
    private String instId;
    @JsonProperty("instType") //Instrument type
    private String instType;
    @JsonProperty("interest") //Accrued interest
    private String interest;
    @JsonProperty("idxPx") //Index price
    private String idxPx;
    @JsonProperty("last") //Latest traded price
    private String last;
    @JsonProperty("lever") //Leverage
    private String lever;
    @JsonProperty("liab") //Liabilities, only applicable to MARGIN.
    private String liab;
    @JsonProperty("liabCcy") //Liabilities currency, only applicable to MARGIN.
    private String liabCcy;
    @JsonProperty("liqPx") //Estimated liquidation price
    private String liqPx;
    @JsonProperty("markPx") //Mark price
    private String markPx;
    @JsonProperty("margin") //Margin, can be added or reduced. Only applicable to isolated.
    private String margin;
    @JsonProperty("mgnMode") //Margin mode
    private String mgnMode;
    @JsonProperty("mgnRatio") //Margin ratio
    private String mgnRatio;
    @JsonProperty("mmr") //Maintenance margin requirement
    private String mmr;
    @JsonProperty("notionalUsd") //Notional value of positions in USD
    private String notionalUsd;
    @JsonProperty("optVal") //Option value
    private String optVal;
    @JsonProperty("pTime") //Push time of positions information, millisecond format of Unix timestamp, e.g. 1597026383085
    private String pTime;
    @JsonProperty("pendingCloseOrdLiabVal") //Potential liabilities of pending close orders
    private String pendingCloseOrdLiabVal;
    @JsonProperty("pos") //Quantity of positions
    private String pos;
    @JsonProperty("baseBorrowed") //Base currency amount already borrowed in MARGIN mode
    private String baseBorrowed;
    @JsonProperty("baseInterest") //Base currency amount of already occupied interest in MARGIN mode
    private String baseInterest;
    @JsonProperty("quoteBorrowed") //Quote currency amount already borrowed in MARGIN mode (it is a positive value)
    private String quoteBorrowed;
    @JsonProperty("quoteInterest") //Quote currency amount of already occupied interest in MARGIN mode
    private String quoteInterest;
    @JsonProperty("posCcy") //Position currency, only applicable to MARGIN positions.
    private String posCcy;
    @JsonProperty("posId") //Position ID
    private String posId;
    @JsonProperty("posSide") //Position side
    private String posSide;
    @JsonProperty("spotInUseAmt") //Spot in use amount
    private String spotInUseAmt;
    @JsonProperty("clSpotInUseAmt") //User-defined spot risk offset amount
    private String clSpotInUseAmt;
    @JsonProperty("maxSpotInUseAmt") //Max possible spot risk offset amount
    private String maxSpotInUseAmt;
    @JsonProperty("bizRefId") //External business id
    private String bizRefId;
    @JsonProperty("bizRefType") //External business type
    private String bizRefType;
    @JsonProperty("spotInUseCcy") //Spot in use unit, e.g. USDT
    private String spotInUseCcy;
    @JsonProperty("thetaBS") //thetaBlack-Scholes, Only applicable to options; return '' for other instrument type
    private String thetaBS;
    @JsonProperty("thetaPA") //theta, Only applicable to options; return '' for other instrument type
    private String thetaPA;
    @JsonProperty("tradeId") //Last trade ID
    private String tradeId;
    @JsonProperty("uTime") //Latest time position was adjusted, Unix timestamp format in milliseconds, e.g. 1597026383085
    private String uTime;
    @JsonProperty("upl") //Unrealized profit and loss
    private String upl;
    @JsonProperty("uplLastPx") //Unrealized profit and loss calculated by last price
    private String uplLastPx;
    @JsonProperty("uplRatio") //Unrealized profit and loss ratio
    private String uplRatio;
    @JsonProperty("uplRatioLastPx") //Unrealized profit and loss ratio calculated by last price.
    private String uplRatioLastPx;
    @JsonProperty("vegaBS") //vegaBlack-Scholes, Only applicable to options; return '' for other instrument type
    private String vegaBS;
    @JsonProperty("vegaPA") //vega, Only applicable to options; return '' for other instrument type
    private String vegaPA;
    @JsonProperty("realizedPnl") //Realized pnl calculated by trade fee and funding fee (including POSITION_CLOSE type)
    private String realizedPnl;
    @JsonProperty("pnl") //Accumulated pnl of closing order(s)
    private String pnl;
    @JsonProperty("fee") //Accumulated fee
    private String fee;
    @JsonProperty("fundingFee") //Accumulated funding fee
    private String fundingFee;
    @JsonProperty("liqPenalty") //Accumulated liquidation penalty
    private String liqPenalty;
    @JsonProperty("closeOrderAlgo") //Close position algo order attached to the position
    private List<CloseOrderAlgo> closeOrderAlgo;

    @JsonIgnoreProperties(ignoreUnknown = true)
    @Getter
    @Setter
    @ToString
    @EqualsAndHashCode
    public static class CloseOrderAlgo {
        @JsonProperty("algoId") //Algo ID
        private String algoId;
        @JsonProperty("slTriggerPx") //Stop-loss trigger price
        private String slTriggerPx;
        @JsonProperty("slTriggerPxType") //Stop-loss trigger price type
        private String slTriggerPxType;
        @JsonProperty("tpTriggerPx") //Take-profit trigger price
        private String tpTriggerPx;
        @JsonProperty("tpTriggerPxType") //Take-profit trigger price type
        private String tpTriggerPxType;
        @JsonProperty("closeFraction") //Fraction of position to be closed when the algo order is triggered
        private String closeFraction;
    }
}
