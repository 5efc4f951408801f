/*
 * Marker type through which Jackson reads inbound B2C2 stream messages. The value of the "event"
 * field picks the concrete class, so a "price" event becomes an order book snapshot. Unknown
 * fields are ignored, and null fields are left out when writing.
 */
package brivaza.cxtl.exchanges.b2c2.v1.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import brivaza.cxtl.common.stream.managed.InboundContainer;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, property = "event")
@JsonSubTypes({
		@JsonSubTypes.Type(value = SubscriptionAck.class, name = "subscribe"),
		@JsonSubTypes.Type(value = UnsubscriptionAck.class, name = "unsubscribe"),
		@JsonSubTypes.Type(value = UsernameUpdate.class, name = "username_update"),
		@JsonSubTypes.Type(value = TradableInstruments.class, name = "tradable_instruments_update"),
		@JsonSubTypes.Type(value = TradableInstruments.class, name = "tradable_instruments"),
		@JsonSubTypes.Type(value = B2C2OrderBookSnapshot.class, name = "price"),
})
public interface B2C2InboundContainer extends InboundContainer {}
