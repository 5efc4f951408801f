/*
 * Outbound websocket request: {"method":"subscribe"|"unsubscribe","subscription":{"type",...}}
 * naming a coin (trades, l2Book) or a user (orderUpdates), or {"method":"ping"}.
 */
package brivaza.cxtl.exchanges.hyperliquid.api.v0.domain.stream;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import brivaza.cxtl.common.stream.managed.OutboundMessage;
import brivaza.cxtl.exchanges.hyperliquid.api.v0.domain.types.OutboundMethod;
import brivaza.cxtl.exchanges.hyperliquid.api.v0.domain.types.SubscriptionType;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.NonNull;

/**
 * NON_NULL keeps a missing subscription and a null coin or user off the wire, so a ping serializes
 * as only {"method":"ping"}.
 */
@Data
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class HyperliquidOutboundMessage implements OutboundMessage {

    /**
     * Ignored by Jackson, so the type is never sent. Lombok's NonNull makes the constructor and
     * setter reject null.
     */
    @JsonIgnore
    @NonNull
    protected MessageType messageType;

    private OutboundMethod method;

    private Subscription subscription;

    /**
     * Picks the wire method from the message type. Any type other than PING, SUBSCRIPTION or
     * UNSUBSCRIBE leaves method null, and NON_NULL then omits it.
     */
    public HyperliquidOutboundMessage(@NonNull final MessageType messageType) {
        this.messageType = messageType;
        if (messageType == MessageType.PING) {
            method = OutboundMethod.ping;
        } else if (messageType == MessageType.SUBSCRIPTION) {
            method = OutboundMethod.subscribe;
        } else if (messageType == MessageType.UNSUBSCRIBE) {
            method = OutboundMethod.unsubscribe;
        }
    }

    /**
     * Fills coin and leaves user null, e.g. subscribe(L2, "BTC") sends
     * {"method":"subscribe","subscription":{"type":"l2Book","coin":"BTC"}}.
     */
    public static HyperliquidOutboundMessage subscribe(final SubscriptionType type, final String coin) {
        return request(MessageType.SUBSCRIPTION, new Subscription(type.getType(), coin, null));
    }

    /**
     * Fills user and leaves coin null, for orderUpdates.
     */
    public static HyperliquidOutboundMessage subscribeUser(final SubscriptionType type, final String user) {
        return request(MessageType.SUBSCRIPTION, new Subscription(type.getType(), null, user));
    }

    public static HyperliquidOutboundMessage ping() {
        return new HyperliquidOutboundMessage(MessageType.PING);
    }

    /**
     * Shared by both subscribe factories: the constructor sets the method first, then the
     * subscription is attached.
     */
    private static HyperliquidOutboundMessage request(final MessageType messageType, final Subscription subscription) {
        final HyperliquidOutboundMessage request = new HyperliquidOutboundMessage(messageType);
        request.setSubscription(subscription);
        return request;
    }

    @Override
    @NonNull
    public MessageType getMessageType() {
        return this.messageType;
    }

    /**
     * JsonIgnore on the setter keeps Jackson from binding the type from incoming JSON.
     */
    @JsonIgnore
    public void setMessageType(@NonNull final MessageType messageType) {
        this.messageType = messageType;
    }

    /**
     * type holds the wire name from SubscriptionType.getType, not the enum constant name; coin and
     * user are set one at a time.
     */
    @Data
    @NoArgsConstructor
    @AllArgsConstructor
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public static class Subscription {
        private String type;
        private String coin;
        private String user;
    }
}
