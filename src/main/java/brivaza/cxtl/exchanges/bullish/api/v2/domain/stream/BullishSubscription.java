/*
 * Builds an outbound method request whose params are a topic with an optional symbol. Every
 * convenience constructor ends in the first one, which passes the method name to the parent and
 * stores the params. Constructors without a MethodType default to SUBSCRIBE.
 */
package brivaza.cxtl.exchanges.bullish.api.v2.domain.stream;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;

import lombok.Getter;
import lombok.ToString;

@Getter
@ToString
@JsonInclude(JsonInclude.Include.NON_NULL)
public class BullishSubscription extends BullishOutboundMessage<BullishSubscriptionTopic>
{
    /**
     * Kept out of the JSON, and always SUBSCRIPTION even when another MethodType is passed.
     */
    @JsonIgnore
    private final MessageType messageType = MessageType.SUBSCRIPTION;
    private BullishSubscriptionTopic params;

    public BullishSubscription(MethodType type, BullishSubscriptionTopic params)
    {
        super(type.method);
        this.params = params;
    }

    public BullishSubscription(BullishSubscriptionTopic params)
    {
        this(MethodType.SUBSCRIBE, params);
    }

    public BullishSubscription(BullishSubscriptionType type, String symbol)
    {
        this(new BullishSubscriptionTopic(type.getTopic(), symbol));
    }

    public BullishSubscription(MethodType methodType, BullishSubscriptionType type, String symbol)
    {
        this(methodType, new BullishSubscriptionTopic(type.getTopic(), symbol));
    }

    public BullishSubscription(BullishSubscriptionType type)
    {
        // The null symbol goes into the topic, which omits null fields, so only the topic name is
        // sent.
        this(type, null);
    }
}
