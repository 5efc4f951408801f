/*
 * Wraps one decoded inbound stream message in the common container type, so Jackson builds it
 * through CoinbaseInboundDeserializer, which chooses the concrete message class and passes the
 * result to the wrapping constructor.
 */
package brivaza.cxtl.exchanges.coinbase.api.v3.domain.stream;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import brivaza.cxtl.common.stream.managed.AbstractInboundContainer;
import brivaza.cxtl.common.stream.managed.InboundMessage;

import lombok.EqualsAndHashCode;
import lombok.NonNull;
import lombok.ToString;

@EqualsAndHashCode(callSuper = false)
@JsonDeserialize(using = CoinbaseInboundDeserializer.class)
@ToString
public final class CoinbaseInboundContainer extends AbstractInboundContainer {

  public CoinbaseInboundContainer(@NonNull final InboundMessage data) {
    super(data);
  }

  public CoinbaseInboundContainer() {}
}
