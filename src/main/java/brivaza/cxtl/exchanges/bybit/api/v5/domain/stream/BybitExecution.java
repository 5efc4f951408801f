package brivaza.cxtl.exchanges.bybit.api.v5.domain.stream;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import brivaza.cxtl.exchanges.bybit.api.v5.domain.types.OrderType;
import brivaza.cxtl.exchanges.bybit.api.v5.domain.types.OrderTypeDeserializer;
import brivaza.cxtl.exchanges.bybit.api.v5.domain.types.Side;

import lombok.Data;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
@Data
public class BybitExecution {
    // Product type: spot, linear, inverse, option
    private String category;
    // Symbol name
    private String symbol;
    // Leverage flag
    private String isLeverage;
    // Order ID
    private String orderId;
    // User customised order ID
    private String orderLinkId;
    // Side: Buy/Sell
    private Side side;
    // Order price
    private Double orderPrice;
    // Order quantity
    private double orderQty;
    // The remaining qty not executed.
    private double leavesQty;
    // Order type: Limit,Market; read through a custom deserializer
    @JsonDeserialize(using = OrderTypeDeserializer.class, contentAs = OrderType.class)
    private OrderType orderType;
    // stopLimit/takeProfit/stopLoss/trailingStop
    private String stopOrderType;
    // Executed trading fee
    private double execFee;
    // Execution ID
    private String execId;
    // Execution price
    private double execPrice;
    // Execution qty
    private double execQty;
    // Execution type: Trade, BustTrade, Delisting etc
    private String execType;
    // Executed order value
    private double execValue;
    // Execution time (ms)
    private long execTime;
    // true: maker; false: taker
    private boolean maker;
    // Trading fee rate
    private double feeRate;
    // Implied volatility of the trade execution, divide 100 for the actual value
    private String tradeIv;
    // Implied volatility of the mark price, divide 100 for the actual value
    private String markIv;
    // Mark price of the symbol
    private String markPrice;
    // Index price of the underlying asset
    private String indexPrice;
    // Underlying price
    private String underlyingPrice;
    // Block trade ID
    private String blockTradeId;
    // Close position size
    private String closedSize;
    // Cross sequence
    private long seq;
}
