/*
 * Maps one order entry of the JSON response onto the shared Order interface. Jackson fills the
 * nested order details, the status and the status timestamp, and each interface getter reads from
 * those fields. Unknown JSON properties are ignored, and null fields are left out when the object
 * is written back to JSON.
 */
package brivaza.cxtl.exchanges.hyperliquid.api.v0.domain.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.fasterxml.jackson.annotation.JsonProperty;

import brivaza.cxtl.exchanges.a.specification.domain.Order;
import brivaza.cxtl.exchanges.a.specification.domain.SimpleOrderStatus;
import brivaza.cxtl.exchanges.hyperliquid.api.v0.domain.types.OrderStatus;

import lombok.Data;

import java.util.List;

@Data
@JsonInclude(Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown=true)
public class HyperliquidOrder implements Order {

	@JsonProperty("order")
	private OrderDetails orderDetails;
	
	@JsonProperty("status")
	private OrderStatus status;
	
	@JsonProperty("statusTimestamp")
	private long statusTimestamp;
	
	@Override
	public String getSymbol() {
		// Every getter that reads orderDetails needs the "order" object to be present; when it is
		// absent they throw NullPointerException.
		return orderDetails.getSymbol();
	}
	
	@Override
	public double getCumQty() {
		// Filled quantity is the original size minus the size still open, e.g. origSz 5.0 and sz
		// 2.0 give 3.0.
		return orderDetails.getOrigSz() - orderDetails.getSz();
	}
	
	@Override
	public Double getLastOrAvgPx() {
		// The value comes from the JSON "limitPx" field, bound to lastOrAvgPx below, and is null
		// when that field is absent.
		return orderDetails.getLastOrAvgPx();
	}
	
	@Override
	public SimpleOrderStatus getSimpleStatus() {
		// Conversion to the shared status is left to OrderStatus; a missing "status" makes this
		// throw NullPointerException.
		return status.getSimpleOrderStatus();
	}

	@Override
	public String getOrderId() {
		return orderDetails.getOrderId();
	}

	@Override
	public String getClOrdId() {
		return orderDetails.getClOrdId();
	}
	
    @Data
    @JsonInclude(Include.NON_NULL)
    @JsonIgnoreProperties(ignoreUnknown=true)
    public static class OrderDetails {
    
        @JsonProperty("oid")
		private String orderId;
        
        @JsonProperty("cloid")
        private String clOrdId;
        
        @JsonProperty("coin")
        private String symbol;
        
        @JsonProperty("isPositionTpsl")
        private boolean isPositionTpsl;
        
        @JsonProperty("isTrigger")
        private boolean isTrigger;
        
        @JsonProperty("limitPx")
        private Double lastOrAvgPx;
        
        @JsonProperty("orderType")
        private String orderType;
        
        /**
         * Primitive doubles default to 0 when absent, so getCumQty then gives 0 rather than
         * failing.
         */
        @JsonProperty("origSz")
        private double origSz;
        
        @JsonProperty("reduceOnly")
        private boolean reduceOnly;
        
        @JsonProperty("side")
        private String side;
        
        @JsonProperty("sz")
        private double sz;
        
        @JsonProperty("tif")
        private String tif;
        
        @JsonProperty("timestamp")
        private long timestamp;
        
        @JsonProperty("triggerCondition")
        private String triggerCondition;
        
        @JsonProperty("triggerPx")
        private String triggerPx;
        
        @JsonProperty("children")
        private List<Object> children;
		
    }
    
}
