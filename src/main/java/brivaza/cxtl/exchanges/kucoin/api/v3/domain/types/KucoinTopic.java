/*
 * Maps each subscription kind to its spot and perp topic paths and builds the full topic string,
 * adding ":symbol" when a symbol is given.
 */
package brivaza.cxtl.exchanges.kucoin.api.v3.domain.types;

import brivaza.cxtl.exchanges.a.specification.domain.AssetClass;

public enum KucoinTopic {
    TICKER_FEED("/market/ticker", "/contractMarket/ticker"),
    L2_MARKETDATA("/market/level2", "/contractMarket/level2"),
    PRIVATE_ORDER("/spotMarket/tradeOrdersV2", "/contractMarket/tradeOrders"),
    PRIVATE_POSITION(null, "/contract/position"),
    PRIVATE_BALANCE("/account/balance","/contractAccount/wallet");


    private String spotTopic;
    private String perpTopic;

    KucoinTopic(String spotTopic, String perpTopic) {
        this.spotTopic = spotTopic;
        this.perpTopic = perpTopic;
    }

    /**
     * Every asset class other than SPOT gets the perp path. PRIVATE_POSITION has no spot path, so
     * SPOT returns null for it.
     */
    public String getTopic(AssetClass assetClass) {
        if (assetClass == AssetClass.SPOT) {
            return spotTopic;
        }
        return perpTopic;
    }

    /**
     * Example: TICKER_FEED with SPOT and "ABC" gives "/market/ticker:ABC". A null symbol returns
     * the bare topic.
     */
    public String getTopicString(AssetClass assetClass, String symbol) {
        var topic = getTopic(assetClass);
        if(symbol != null) {
            return topic + ":" + symbol;
        }
        return topic;
    }
}
