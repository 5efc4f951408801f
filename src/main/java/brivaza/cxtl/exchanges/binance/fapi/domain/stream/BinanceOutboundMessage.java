/*
 * Request sent on a market-data stream: SUBSCRIBE or UNSUBSCRIBE of stream names such as
 * "BTCUSDT@depth" or "BTCUSDT@bookTicker". Both kinds are replayed after a reconnect.
 */
package brivaza.cxtl.exchanges.binance.fapi.domain.stream;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import brivaza.cxtl.common.stream.managed.OutboundMessage;

import java.util.List;

import lombok.Data;
import lombok.NonNull;

@Data
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class BinanceOutboundMessage implements OutboundMessage {

    /**
     * Left out of the JSON, so only method, params and id go on the wire.
     */
    @JsonIgnore
    @NonNull
    private MessageType messageType;

    private String method;

    private List<String> params;

    private Long id;

    /**
     * For example, subscribe(1, "BTCUSDT@depth") writes
     * {"method":"SUBSCRIBE","params":["BTCUSDT@depth"],"id":1}.
     */
    public static BinanceOutboundMessage subscribe(long id, String... streams) {
        return request(MessageType.SUBSCRIPTION, "SUBSCRIBE", id, streams);
    }

    private static BinanceOutboundMessage request(MessageType type, String method, long id, String... streams) {
        final BinanceOutboundMessage message = new BinanceOutboundMessage(type);
        message.setMethod(method);
        // List.of takes a copy that cannot be changed, and it throws NullPointerException on a
        // null array or on any null stream name.
        message.setParams(List.of(streams));
        message.setId(id);
        return message;
    }
}
