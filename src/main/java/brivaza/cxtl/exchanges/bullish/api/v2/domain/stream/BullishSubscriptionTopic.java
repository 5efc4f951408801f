/*
 * Pairs a topic name with an optional symbol as the params of a subscription. A null symbol is
 * omitted on write, and topic is always written before symbol.
 */
package brivaza.cxtl.exchanges.bullish.api.v2.domain.stream;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.ToString;

@AllArgsConstructor
@Getter
@ToString
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({"topic", "symbol"})
public class BullishSubscriptionTopic
{
    // Shorthand for a topic that has no symbol.
    public BullishSubscriptionTopic(String topic)
    {
        this(topic, null);
    }

    @JsonProperty("topic")
    private String topic;
    @JsonProperty("symbol")
    private String symbol;
}
