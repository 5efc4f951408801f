package brivaza.cxtl.exchanges.okx.api.v5.domain.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import brivaza.cxtl.exchanges.a.specification.domain.Order;
import brivaza.cxtl.exchanges.a.specification.domain.SimpleOrderStatus;
import brivaza.cxtl.exchanges.okx.api.v5.domain.types.OrderStatus;

import lombok.Data;

import java.util.List;

/**
 * OKX Order response class.
 * Contains detailed information of an order.
 */
@Data
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class OkxOrder implements Order {

    /**
     * ACCUMULATED FILL SIZE
     */
    @JsonProperty("accFillSz")
    private String accFillSz;

    /**
     * ALGO CLIENT ORDER ID
     */
    @JsonProperty("algoClOrdId")
    private String algoClOrdId;

    /**
     * ALGO ID
     */
    @JsonProperty("algoId")
    private String algoId;

    /**
     * AMEND RESULT
     */
    @JsonProperty("amendResult")
    private String amendResult;

    /**
     * AMEND SOURCE
     */
    @JsonProperty("amendSource")
    private String amendSource;

    /**
     * ATTACH ALGO CLIENT ORDER ID
     */
    @JsonProperty("attachAlgoClOrdId")
    private String attachAlgoClOrdId;

    /**
     * ATTACHED ALGO ORDS
     */
    @JsonProperty("attachAlgoOrds")
    private List<Object> attachAlgoOrds;

    /**
     * AVERAGE PRICE
     */
    @JsonProperty("avgPx")
    private Double lastOrAvgPx;

    /**
     * ORDER CREATION TIME
     */
    @JsonProperty("cTime")
    private String cTime;

    @JsonProperty("cancelSource")
    private String cancelSource;

    @JsonProperty("cancelSourceReason")
    private String cancelSourceReason;

    /**
     * CATEGORY
     */
    @JsonProperty("category")
    private String category;

    /**
     * CURRENCY
     */
    @JsonProperty("ccy")
    private String ccy;

    /**
     * CLIENT ORDER ID
     */
    @JsonProperty("clOrdId")
    private String clOrdId;

    /**
     * CODE
     */
    @JsonProperty("code")
    private String code;

    /**
     * EXECUTION TYPE
     */
    @JsonProperty("execType")
    private String execType;

    /**
     * FEE
     */
    @JsonProperty("fee")
    private String fee;

    /**
     * FEE CURRENCY
     */
    @JsonProperty("feeCcy")
    private String feeCcy;

    /**
     * FILL FEE
     */
    @JsonProperty("fillFee")
    private String fillFee;

    /**
     * FILL FEE CURRENCY
     */
    @JsonProperty("fillFeeCcy")
    private String fillFeeCcy;

    /**
     * FILL NOTIONAL USD
     */
    @JsonProperty("fillNotionalUsd")
    private String fillNotionalUsd;

    /**
     * FILL PRICE
     */
    @JsonProperty("fillPx")
    private String fillPx;

    /**
     * FILL SIZE
     */
    @JsonProperty("fillSz")
    private String fillSz;

    /**
     * FILL PNL
     */
    @JsonProperty("fillPnl")
    private String fillPnl;

    /**
     * FILL TIME
     */
    @JsonProperty("fillTime")
    private String fillTime;

    @JsonProperty("fillPxVol")
    private String fillPxVol;

    @JsonProperty("fillPxUsd")
    private String fillPxUsd;

    @JsonProperty("fillMarkVol")
    private String fillMarkVol;

    @JsonProperty("fillFwdPx")
    private String fillFwdPx;

    @JsonProperty("fillMarkPx")
    private String fillMarkPx;

    /**
     * INSTRUMENT ID
     */
    @JsonProperty("instId")
    private String symbol;

    /**
     * INSTRUMENT TYPE
     */
    @JsonProperty("instType")
    private String instType;

    /**
     * IS THIS ORDER A TAKE-PROFIT TYPE
     */
    @JsonProperty("isTpLimit")
    private String isTpLimit;

    /**
     * LAST FILLED PRICE
     */
    @JsonProperty("lastPx")
    private String lastPx;

    /**
     * LEVERAGE
     */
    @JsonProperty("lever")
    private String lever;

    /**
     * LINKED ALGO ORDER
     */
    @JsonProperty("linkedAlgoOrd")
    private LinkedAlgoOrd linkedAlgoOrd;

    /**
     * MESSAGE
     */
    @JsonProperty("msg")
    private String msg;

    /**
     * NOTIONAL VALUE OF ORDER IN USD
     */
    @JsonProperty("notionalUsd")
    private String notionalUsd;

    /**
     * ORDER ID
     */
    @JsonProperty("ordId")
    private String orderId;

    /**
     * ORDER TYPE
     */
    @JsonProperty("ordType")
    private String ordType;

    /**
     * PROFIT AND LOSS
     */
    @JsonProperty("pnl")
    private String pnl;

    /**
     * POSITION SIDE
     */
    @JsonProperty("posSide")
    private String posSide;

    /**
     * ORDER PRICE
     */
    @JsonProperty("px")
    private String px;

    /**
     * PRICE TYPE
     */
    @JsonProperty("pxType")
    private String pxType;

    /**
     * ORDER PRICE IN USD
     */
    @JsonProperty("pxUsd")
    private String pxUsd;

    /**
     * ORDER PRICE IN IMPLIED VOLATILITY
     */
    @JsonProperty("pxVol")
    private String pxVol;

    /**
     * QUICK MARGIN TYPE
     */
    @JsonProperty("quickMgnType")
    private String quickMgnType;

    /**
     * REBATE FEE
     */
    @JsonProperty("rebate")
    private String rebate;

    /**
     * REBATE FEE CURRENCY
     */
    @JsonProperty("rebateCcy")
    private String rebateCcy;

    /**
     * REDUCE ONLY
     */
    @JsonProperty("reduceOnly")
    private String reduceOnly;

    /**
     * REQUEST ID
     */
    @JsonProperty("reqId")
    private String reqId;

    /**
     * ORDER SIDE
     */
    @JsonProperty("side")
    private String side;

    /**
     * ORDER PRICE FOR STOP LOSS ORDER.
     */
    @JsonProperty("slOrdPx")
    private String slOrdPx;

    /**
     * TRIGGER PRICE FOR STOP LOSS.
     */
    @JsonProperty("slTriggerPx")
    private String slTriggerPx;

    /**
     * THE TYPE OF SLTRIGGERPX
     */
    @JsonProperty("slTriggerPxType")
    private String slTriggerPxType;

    @JsonProperty("source")
    private String source;

    /**
     * ORDER STATUS
     */
    @JsonProperty("state")
    private OrderStatus state;

    /**
     * SELF TRADE PREVENTION ID
     */
    @JsonProperty("stpId")
    private String stpId;

    /**
     * SELF TRADE PREVENTION MODE
     */
    @JsonProperty("stpMode")
    private String stpMode;

    /**
     * ORDER SIZE
     */
    @JsonProperty("sz")
    private String sz;

    /**
     * ORDER TAG
     */
    @JsonProperty("tag")
    private String tag;

    /**
     * TRADING MODE
     */
    @JsonProperty("tdMode")
    private String tdMode;

    /**
     * TARGET CURRENCY
     */
    @JsonProperty("tgtCcy")
    private String tgtCcy;

    /**
     * ORDER PRICE FOR TAKE PROFIT ORDER.
     */
    @JsonProperty("tpOrdPx")
    private String tpOrdPx;

    /**
     * TRIGGER PRICE FOR TAKE PROFIT.
     */
    @JsonProperty("tpTriggerPx")
    private String tpTriggerPx;

    /**
     * TYPE OF "tpTriggerPx"
     */
    @JsonProperty("tpTriggerPxType")
    private String tpTriggerPxType;

    /**
     * TRADE ID
     */
    @JsonProperty("tradeId")
    private String tradeId;

    /**
     * ORDER UPDATE TIME
     */
    @JsonProperty("uTime")
    private String uTime;

    @Override
    public Double getLastOrAvgPx() {
        return lastOrAvgPx;
    }

    @Override
    public String getClOrdId() {
        return clOrdId;
    }

    @Override
    public String getOrderId() {
        return orderId;
    }

    @Override
    public SimpleOrderStatus getSimpleStatus() {
        return state.getSimpleOrderStatus();
    }

    @Override
    public String getSymbol() {
        return symbol;
    }

    @Override
    public double getCumQty() {
        return Double.parseDouble(accFillSz);
    }

    /**
     * LINKED ALGO ORDER
     */
    @Data
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class LinkedAlgoOrd {
        @JsonProperty("algoId")
        private String algoId;
    }
}
