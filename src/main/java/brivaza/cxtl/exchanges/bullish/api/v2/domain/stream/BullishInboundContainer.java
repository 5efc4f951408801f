/*
 * Wraps one decoded inbound message so that stream code handles a single container type. Jackson
 * reads it through BullishInboundDeserializer, which picks the concrete message class and builds
 * this container in its wrap method.
 */
package brivaza.cxtl.exchanges.bullish.api.v2.domain.stream;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import brivaza.cxtl.common.stream.managed.AbstractInboundContainer;
import brivaza.cxtl.common.stream.managed.InboundMessage;

import lombok.NonNull;
import lombok.ToString;

@ToString(callSuper = true)
@JsonDeserialize(using = BullishInboundDeserializer.class)
public final class BullishInboundContainer extends AbstractInboundContainer {

  public BullishInboundContainer(@NonNull InboundMessage data) {
    super(data);
  }

  public BullishInboundContainer() {
  }
}
