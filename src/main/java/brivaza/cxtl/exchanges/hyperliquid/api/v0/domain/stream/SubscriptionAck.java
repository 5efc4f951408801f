/*
 * Reply to a subscribe or unsubscribe: data echoes the method and subscription.
 */
package brivaza.cxtl.exchanges.hyperliquid.api.v0.domain.stream;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import brivaza.cxtl.common.stream.managed.InboundMessage;

import java.util.Map;

import lombok.EqualsAndHashCode;
import lombok.ToString;

@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
@JsonIgnoreProperties(ignoreUnknown = true)
public class SubscriptionAck extends AbstractHyperliquidInboundMessage<Map<String, Object>> {

    public SubscriptionAck() {
        this.messageType = InboundMessage.MessageType.ACK;
    }
}
