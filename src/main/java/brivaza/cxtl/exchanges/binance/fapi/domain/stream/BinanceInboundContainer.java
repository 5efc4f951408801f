/*
 * Type through which Jackson reads inbound stream frames. The event name in "e" picks the
 * concrete class and still fills the classes' own "e" fields.
 */
package brivaza.cxtl.exchanges.binance.fapi.domain.stream;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import brivaza.cxtl.common.stream.managed.InboundContainer;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, property = "e", visible = true)
@JsonSubTypes({
        @JsonSubTypes.Type(value = OrderBookStreamData.class, name = "depthUpdate"),
        @JsonSubTypes.Type(value = BookTickerStreamData.class, name = "bookTicker"),
        @JsonSubTypes.Type(value = ListenKeyExpiredEvent.class, name = "listenKeyExpired"),
})
public interface BinanceInboundContainer extends InboundContainer {}
