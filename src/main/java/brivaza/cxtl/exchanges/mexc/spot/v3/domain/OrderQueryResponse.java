/*
 * One order as the REST API reports it. The average price is the quote amount over the executed
 * quantity; NEW and PARTIALLY_FILLED count as open. Unknown fields fail the binding, so an error
 * body is recognised as an error.
 */
package brivaza.cxtl.exchanges.mexc.spot.v3.domain;

import brivaza.cxtl.exchanges.a.specification.domain.Order;
import brivaza.cxtl.exchanges.a.specification.domain.SimpleOrderStatus;

import lombok.Data;

import java.math.BigDecimal;
import java.math.MathContext;

@Data
public class OrderQueryResponse implements Order {
    private String symbol;
    private String orderId;
    private String clientOrderId;
    private BigDecimal executedQty;
    private BigDecimal cummulativeQuoteQty;
    private String status;

    @Override
    public String getClOrdId() {
        return clientOrderId;
    }

    @Override
    public double getCumQty() {
        return executedQty == null ? 0 : executedQty.doubleValue();
    }

    @Override
    public Double getLastOrAvgPx() {
        if (executedQty == null || executedQty.signum() == 0 || cummulativeQuoteQty == null) {
            return null;
        }
        return cummulativeQuoteQty.divide(executedQty, MathContext.DECIMAL64).doubleValue();
    }

    @Override
    public SimpleOrderStatus getSimpleStatus() {
        return "NEW".equals(status) || "PARTIALLY_FILLED".equals(status)
                ? SimpleOrderStatus.OPEN : SimpleOrderStatus.CLOSED;
    }
}
