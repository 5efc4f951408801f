/*
 * Envelope for one inbound MEXC websocket message. Jackson builds it through MEXCDeserializer,
 * which chooses the concrete message class and wraps the result here.
 */
package brivaza.cxtl.exchanges.mexc.spot.v3;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import brivaza.cxtl.common.stream.managed.AbstractInboundContainer;
import brivaza.cxtl.common.stream.managed.InboundMessage;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.NonNull;
import lombok.ToString;

@JsonDeserialize(using = MEXCDeserializer.class)
@Data
@NoArgsConstructor
@ToString(callSuper = true)
@EqualsAndHashCode(callSuper = false)
public class MEXCInboundContainer extends AbstractInboundContainer {
  public MEXCInboundContainer(@NonNull InboundMessage data) {
    super(data);
  }
}
