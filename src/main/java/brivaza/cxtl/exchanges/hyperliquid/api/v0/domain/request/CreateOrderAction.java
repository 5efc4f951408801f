package brivaza.cxtl.exchanges.hyperliquid.api.v0.domain.request;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import brivaza.cxtl.exchanges.hyperliquid.api.v0.domain.types.Tif;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.util.ArrayList;
import java.util.List;

/*
  Order request
  {
     "type": "order",
     "orders": [{
       "a": 1,
       "b": true,
       "p": "1823",
       "s": "0.0037",
       "r": false,
       "t": {
         "limit": {
           "tif": "Ioc"
         }
       }
      }],
     "grouping": "na"
    }

    grouping:
    - na, meaning not part of a position tp/sl
    - normalTpsl is "normal" tp/sl where execution of the main order cancels the tp/sl orders and fills tp order cancels the sl order and vice versa.
    - positionTpsl for position tp/sl orders.


  Asset ID
    For perps, the coin's index in the meta universe array.
    For spot, 10000 + the index of the spot asset in spotMeta.universe.

 */

@Getter
@Setter
@ToString
@EqualsAndHashCode
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonPropertyOrder({
    "type",
    "orders",
    "grouping",
})
public class CreateOrderAction {

    @JsonProperty("orders")
    private List<HyperliquidOrder> orders = new ArrayList<>();

    @JsonProperty("grouping")
    private String grouping = "na";

    @JsonProperty("type")
    public String getType() {
        return "order";
    }

    public static CreateOrderAction createOrder(HyperliquidOrder order) {
        CreateOrderAction action = new CreateOrderAction();
        action.setOrders(List.of(order));
        return action;
    }

    @Getter
    @JsonPropertyOrder({
        "a",
        "b",
        "p",
        "s",
        "r",
        "t",
        "c",
    })
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @Builder
    @ToString
    @AllArgsConstructor(access = AccessLevel.PACKAGE)
    @Setter
    @EqualsAndHashCode
    public static class HyperliquidOrder {

        // Asset ID
        // For perps, the coin's index in the meta universe array.
        // For spot, 10000 + the index of the spot asset in spotMeta.universe.
        //
        // To get asset ID for SPOT pair, there are 3 different values in the api we must understand:
        //  - quote currency: this is the base currency of trade - USDC, USDT,
        //  - asset name: this is the asset name, like "ETH" or "@107" <- see universe field in type="spotMeta" endpoint.
        //  - pair name:  this is a pair name, like "ETH/USDC" or "PURR/USDC"
        //
        // For this API, we must provide "a" field which is computed as follows:
        // a = asset_index = 10000 + universe.index <- this is field from the asset meta, basically find asset pair in the list and get its index field
        @JsonProperty(value = "a")
        private int assetId; // asset index

        @JsonProperty(value = "b")
        private boolean buy;

        @JsonProperty(value = "p")
        private String price;

        @JsonProperty(value = "s")
        private String size;

        @JsonProperty(value = "r")
        private boolean reduceOnly;

        @JsonProperty(value = "t")
        private OrderType orderType;

        // client order id
        @JsonProperty(value = "c")
        private String clientOrderId;
    }

    @JsonInclude(JsonInclude.Include.NON_NULL)
    @ToString
    @Setter
    @Getter
    @EqualsAndHashCode
    public static class OrderType {

        @JsonProperty("limit")
        private Limit limit;

        @JsonProperty("trigger")
        private Trigger trigger;
    }

    // Limit order settings, holding the time in force
    @Getter
    @ToString
    @EqualsAndHashCode
    @AllArgsConstructor
    public static class Limit {

        @JsonProperty("tif")
        private Tif tif;
    }

    @AllArgsConstructor
    @Setter
    @Getter
    @ToString
    @EqualsAndHashCode
    public static class Trigger {

        @JsonProperty("triggerPx")
        private String triggerPx;

        @JsonProperty("isMarket")
        private boolean isMarket;

        // Take profit "tp", stop loss "sl"
        @JsonProperty("tpsl")
        private String tpsl;
    }
}
