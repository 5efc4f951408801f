/*
 * Maps an order-status reply onto an abstract Order. The top-level "status" and "statusTimestamp"
 * go straight into fields. The nested "order" object is passed to unpackOrder, which reads it back
 * into this same instance. Unknown keys are skipped, and null fields are left out when writing
 * JSON. Lombok supplies accessors, toString, equals and hashCode, and getCumQty derives a quantity
 * from the two sizes.
 */
package brivaza.cxtl.exchanges.hyperliquid.api.v0.domain.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import brivaza.cxtl.exchanges.a.specification.domain.Order;
import brivaza.cxtl.exchanges.hyperliquid.api.v0.domain.types.OrderStatus;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.io.IOException;
import java.util.List;

/*
-- ACCEPTED
{
    "order":{
            "coin":"BTC",
            "side":"B",
            "limitPx":"100.0",
            "sz":"0.001",
            "oid":"96611244868",
            "timestamp":1733927011047,
            "triggerCondition":"N/A",
            "isTrigger":false,
            "triggerPx":"0.0",
            "children":[],
            "isPositionTpsl":false,
            "reduceOnly":false,
            "orderType":"Limit",
            "origSz":"0.001",
            "tif":"Gtc",
            "cloid":"138a76df-1f2a-4cdf-95e6-6c4d07a35c01"
            },
            "status":"open",
            "statusTimestamp":1733927011047
}

-- FILLED
{
    "order":{
            "coin":"BTC",
            "side":"B",
            "limitPx":"10000.0",
            "sz":"0.001",
            "oid":"96637427084",
            "timestamp":1733937298385,
            "triggerCondition":"N/A",
            "isTrigger":false,
            "triggerPx":"0.0",
            "children":[],
            "isPositionTpsl":false,
            "reduceOnly":false,
            "orderType":"Limit",
            "origSz":"0.001",
            "tif":"Gtc",
            "cloid":"a262bf2d-0452-4f05-8df7-c22815c4eb45"
            },
    "status":"filled",
    "statusTimestamp":1733937298385
}

-- CANCELED
{"order":{"coin":"BTC","side":"B","limitPx":"10000.0","sz":"0.001","oid":"96637565790","timestamp":1733937690344,
"triggerCondition":"N/A","isTrigger":false,"triggerPx":"0.0","children":[],"isPositionTpsl":false,"reduceOnly":false,
"orderType":"Limit","origSz":"0.001","tif":"Gtc","cloid":"1338f553-0232-4330-8c3c-f97512affdaf"},
"status":"canceled","statusTimestamp":1733937978099}
 */
@Getter
@Setter
@ToString
@EqualsAndHashCode
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class HyperliquidBaseOrder implements Order {

    /**
     * A separate default mapper used only for the nested read, so settings of the mapper reading
     * the outer reply do not apply to the order fields.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper();

    // The order's details sit in the nested "order" object; they are read into the fields below.
    @JsonProperty("order")
    private void unpackOrder(JsonNode order) throws IOException {
        // Fills this object in place rather than building a new one. Nested keys with no matching
        // property are dropped because of the class-level ignoreUnknown.
        MAPPER.readerForUpdating(this).readValue(order);
    }

    @Override
    public double getCumQty() {
        // Returns origSz minus sz. In each sample above the two are equal, giving 0.0; with origSz
        // 0.001 and sz 0.0004 the double result is about 0.0006.
        return origSz - sz;
    }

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

    /**
     * limitPx arrives as a string such as "100.0" and Jackson coerces it into this Double. Being
     * boxed, it stays null when the key is absent and is then omitted on output.
     */
    @JsonProperty("limitPx")
    private Double lastOrAvgPx;

    @JsonProperty("orderType")
    private String orderType;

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

    /**
     * Top-level key beside "order", read as OrderStatus; the samples carry "open", "filled" and
     * "canceled".
     */
    @JsonProperty("status")
    private OrderStatus status;

    @JsonProperty("timestamp")
    private long timestamp;

    @JsonProperty("triggerCondition")
    private String triggerCondition;

    /**
     * Kept as the raw string, such as "0.0", unlike limitPx, which is parsed to a number.
     */
    @JsonProperty("triggerPx")
    private String triggerPx;

    @JsonProperty("children")
    private List<Object> children;

    @JsonProperty("statusTimestamp")
    private long statusTimestamp;

}
