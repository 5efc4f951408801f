/*
 * Builds the JSON frames sent over the exchange's v4 websocket: subscribe and unsubscribe frames
 * for the public ticker and order book channels, signed subscriptions for the private order,
 * trade, balance and position channels, and pings. Each static factory fills a fresh instance
 * through Lombok's chained setters, passes the channel name and asset class through
 * Utils.prefixByAssetClass, and tags the frame with a MessageType that stays out of the JSON.
 * Private channels go through subscribePrivateChannel, which signs the frame only after channel,
 * event and time are set, because the signature covers queryString. Null fields are dropped from
 * the serialized frame.
 */
package brivaza.cxtl.exchanges.gateio.api.v4.domain;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;

import brivaza.cxtl.common.auth.Credentials;
import brivaza.cxtl.common.stream.managed.OutboundMessage;
import brivaza.cxtl.exchanges.a.specification.domain.AssetClass;
import brivaza.cxtl.exchanges.gateio.api.v4.Utils;
import brivaza.cxtl.exchanges.gateio.api.v4.domain.enums.OBUpdateFrequency;
import lombok.Data;
import lombok.experimental.Accessors;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@Data
@Accessors(chain = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class GateIOOutboundMessage implements OutboundMessage {
    private static final String SUBSCRIBE_CMD = "subscribe";
    private static final String UNSUBSCRIBE_CMD = "unsubscribe";
    private static final String TICKER_CHANNEL = "book_ticker";
    private static final String OB_DELTA_CHANNEL = "order_book_update";
    private static final String USER_ORDERS_CHANNEL = "orders";
    private static final String USER_TRADES_CHANNEL = "usertrades";
    private static final String USER_BALANCES_CHANNEL = "balances";
    private static final String PING_CHANNEL = "ping";
    private static final String POSITION_CHANNEL = "positions";
    private static final String ALL_SYMBOLS = "!all";

    /**
     * Primitive, so unlike the other fields it is always serialized, as 0 if never set; the
     * factories pass seconds, and queryString also reads it.
     */
    private long time;
    /**
     * None of the factories set id, so it stays null and NON_NULL leaves it out of the JSON.
     */
    private Integer id;
    private String channel;
    /**
     * Set only by subscribePrivateChannel from Utils.genSignWs, so public and ping frames carry no
     * auth key.
     */
    private Map<String, String> auth;
    private String event;
    private List<String> payload;
    @JsonIgnore
    private MessageType messageType;

    /**
     * Builds the string that private subscriptions sign, from channel, event and time only;
     * payload and auth are not part of it. With channel orders, event subscribe and time 1000 it
     * gives channel=orders&event=subscribe&time=1000.
     */
    public String queryString() {
        return String.format("channel=%s&event=%s&time=%d", channel, event, time);
    }

    /**
     * Public ticker subscription whose payload is the single symbol, with no auth.
     */
    public static GateIOOutboundMessage subscribeTicker(long currentTimeSec, AssetClass assetClass, String symbol) {
        List<String> payload = new ArrayList<>();
        payload.add(symbol);
        return new GateIOOutboundMessage()
                .setTime(currentTimeSec)
                .setEvent(SUBSCRIBE_CMD)
                .setMessageType(MessageType.SUBSCRIPTION)
                .setChannel(Utils.prefixByAssetClass(assetClass, TICKER_CHANNEL))
                .setPayload(payload);
    }

    /**
     * Same channel and payload as subscribeTicker; only the event and MessageType differ.
     */
    public static GateIOOutboundMessage unsubscribeTicker(long currentTimeSec, AssetClass assetClass, String symbol) {
        List<String> payload = new ArrayList<>();
        payload.add(symbol);
        return new GateIOOutboundMessage()
                .setTime(currentTimeSec)
                .setEvent(UNSUBSCRIBE_CMD)
                .setMessageType(MessageType.UNSUBSCRIBE)
                .setChannel(Utils.prefixByAssetClass(assetClass, TICKER_CHANNEL))
                .setPayload(payload);
    }

    /**
     * Payload order is [symbol, frequency value], and frequency must be non-null because getValue
     * is called on it.
     */
    public static GateIOOutboundMessage subscribeOrderbookUpdate(long currentTimeSec, AssetClass assetClass, String symbol, OBUpdateFrequency frequency) {
        List<String> payload = new ArrayList<>();
        payload.add(symbol);
        payload.add(frequency.getValue());
        return new GateIOOutboundMessage()
                .setTime(currentTimeSec)
                .setEvent(SUBSCRIBE_CMD)
                .setMessageType(MessageType.SUBSCRIPTION)
                .setChannel(Utils.prefixByAssetClass(assetClass, OB_DELTA_CHANNEL))
                .setPayload(payload);
    }

    /**
     * Builds the same channel and payload as subscribeOrderbookUpdate for the same symbol and
     * frequency.
     */
    public static GateIOOutboundMessage unsubscribeOrderbookUpdate(long currentTimeSec, AssetClass assetClass, String symbol, OBUpdateFrequency frequency) {
        List<String> payload = new ArrayList<>();
        payload.add(symbol);
        payload.add(frequency.getValue());
        return new GateIOOutboundMessage()
                .setTime(currentTimeSec)
                .setEvent(UNSUBSCRIBE_CMD)
                .setMessageType(MessageType.UNSUBSCRIBE)
                .setChannel(Utils.prefixByAssetClass(assetClass, OB_DELTA_CHANNEL))
                .setPayload(payload);
    }

    /**
     * Defaults withSymbols to true; orders and user trades use this form.
     */
    private static GateIOOutboundMessage subscribePrivateChannel(long currentTimeSec, AssetClass assetClass, String channelName, Credentials credentials, String userId) {
        return subscribePrivateChannel(currentTimeSec, assetClass, channelName, credentials, userId, true);
    }

    /**
     * Payload holds an optional user id followed by an optional ALL_SYMBOLS. For example, userId
     * 42 with withSymbols true gives [42, !all], while a null userId with false gives an empty
     * list, which is still serialized because it is not null. withSymbols is unboxed, so it must
     * not be null.
     */
    private static GateIOOutboundMessage subscribePrivateChannel(long currentTimeSec, AssetClass assetClass, String channelName, Credentials credentials, String userId, Boolean withSymbols) {
        List<String> payload = new ArrayList<>(2);
        if (userId != null) {
            payload.add(userId);
        }
        if (withSymbols) {
            payload.add(ALL_SYMBOLS);
        }
        GateIOOutboundMessage msg = new GateIOOutboundMessage()
                .setTime(currentTimeSec)
                .setEvent(SUBSCRIBE_CMD)
                .setMessageType(MessageType.SUBSCRIPTION)
                .setChannel(Utils.prefixByAssetClass(assetClass, channelName))
                .setPayload(payload);
        // Signing must come last, because queryString reads channel, event and time, and changing
        // them afterwards would leave auth computed over stale values. credentials must be
        // non-null because both keys are read from it.
        return msg.setAuth(Utils.genSignWs(msg.queryString(), credentials.getApiKey(), credentials.getSecretKey()));
    }

    public static GateIOOutboundMessage subscribeOrders(long currentTimeSec, AssetClass assetClass, Credentials credentials, String userId) {
        return subscribePrivateChannel(currentTimeSec, assetClass, USER_ORDERS_CHANNEL, credentials, userId);
    }

    public static GateIOOutboundMessage subscribeUserTrades(long currentTimeSec, AssetClass assetClass, Credentials credentials, String userId) {
        return subscribePrivateChannel(currentTimeSec, assetClass, USER_TRADES_CHANNEL, credentials, userId);
    }

    public static GateIOOutboundMessage subscribeBalances(long currentTimeSec, AssetClass assetClass, Credentials credentials, String userId) {
        // Passes withSymbols false, so the balances payload holds at most the user id.
        return subscribePrivateChannel(currentTimeSec, assetClass, USER_BALANCES_CHANNEL, credentials, userId, false);
    }

    /**
     * Uses the subscribe event with no payload or auth, so the serialized frame has only time,
     * channel and event.
     */
    public static GateIOOutboundMessage ping(long currentTimeSec, AssetClass assetClass) {
        return new GateIOOutboundMessage()
                .setTime(currentTimeSec)
                .setEvent(SUBSCRIBE_CMD)
                .setMessageType(MessageType.PING)
                .setChannel(Utils.prefixByAssetClass(assetClass, PING_CHANNEL));
    }

    public static GateIOOutboundMessage subscribePositionUpdate(long currentTimeSec, AssetClass assetClass, Credentials credentials, String userId) {
        // Only FUTURE and PERP are accepted; any other value, null included, throws
        // IllegalArgumentException before a frame is built.
        if (assetClass == AssetClass.FUTURE || assetClass == AssetClass.PERP) {
            return subscribePrivateChannel(currentTimeSec, assetClass, POSITION_CHANNEL, credentials, userId);
        } else {
            throw new IllegalArgumentException("Position updates ares supported by exchange only for delivery and perpetual futures");
        }
    }
}
