/*
 * Maps each stream kind to the topic string sent to the exchange. BullishSubscription reads it
 * through getTopic when it builds a BullishSubscriptionTopic.
 */
package brivaza.cxtl.exchanges.bullish.api.v2.domain.stream;

public enum BullishSubscriptionType
{
    ORDERS("orders"),
    TRADES("trades"),
    BALANCE("assetAccounts"),
    POSITION("derivativesPositions"),
    L1("l1Orderbook"),
    L2("l2Orderbook");

    private final String topic;

    BullishSubscriptionType(String topic)
    {
        this.topic = topic;
    }

    public String getTopic()
    {
        return topic;
    }
}
