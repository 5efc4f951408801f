/*
 * Binds the listen-key expiry event and marks it as FORCE_RECONNECT instead of data, so it can be
 * routed apart from market data.
 */
package brivaza.cxtl.exchanges.binance.fapi.domain.stream;

import com.fasterxml.jackson.annotation.JsonProperty;

import brivaza.cxtl.common.stream.managed.AbstractInboundMessage;
import brivaza.cxtl.common.stream.managed.InboundMessage;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * Stream will disconnect; a new web socket needs to be established
 */

@Getter
@ToString
@Setter
@EqualsAndHashCode(callSuper = true)
public class ListenKeyExpiredEvent
  extends AbstractInboundMessage
  implements BinanceInboundContainer {

    @JsonProperty("e")
    private String event;

    /**
     * A primitive long, so a payload without "E" leaves this at 0 rather than null.
     */
    @JsonProperty("E")
    private long eventTime;

    @JsonProperty("listenKey")
    private String listenKey;

    public ListenKeyExpiredEvent() {
        // Set here so every instance Jackson builds carries the reconnect type.
        this.messageType = MessageType.FORCE_RECONNECT;
    }

    @Override
    public InboundMessage getData() {
        return this;
    }
}
