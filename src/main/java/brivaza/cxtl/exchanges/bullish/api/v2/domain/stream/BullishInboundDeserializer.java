/*
 * Chooses the concrete class for each inbound stream frame and wraps the result in a
 * BullishInboundContainer. The constructor hands the base class two rules. One is a static mapping
 * from the jsonrpc key to BullishWebsocketResponse, and the other is a table keyed by the dataType
 * value.
 */
package brivaza.cxtl.exchanges.bullish.api.v2.domain.stream;

import brivaza.cxtl.common.stream.managed.AbstractInboundDeserializer;
import brivaza.cxtl.common.stream.managed.InboundMessage;

import java.util.List;
import java.util.Map;

public class BullishInboundDeserializer extends AbstractInboundDeserializer<BullishInboundContainer> {

  public BullishInboundDeserializer() {
    // Order, trade, position and asset-account channels all map to BullishInboundMessage, whose
    // own type field then selects snapshot or update. Level-1 and level-2 data get their
    // market-data classes, and both plain and error responses map to BullishWebsocketResponse.
    super(List.of(
      new StaticMapping("jsonrpc", BullishWebsocketResponse.class),
      new MapTarget("dataType", Map.ofEntries(
        Map.entry("V1TAOrder", BullishInboundMessage.class),
        Map.entry("V1TATrade", BullishInboundMessage.class),
        Map.entry("V1TAPerpetualPosition", BullishInboundMessage.class),
        Map.entry("V1TAAssetAccount", BullishInboundMessage.class),
        Map.entry("V1TALevel1", BullishL1QuoteUpdate.class),
        Map.entry("V1TALevel2", BullishOrderBookUpdate.class),
        Map.entry("V1TAResponse", BullishWebsocketResponse.class),
        Map.entry("V1TAErrorResponse", BullishWebsocketResponse.class))
      )));
  }

  @Override
  protected BullishInboundContainer wrap(InboundMessage message) {
    // Every decoded message, whichever rule matched, ends up in the same container type.
    return new BullishInboundContainer(message);
  }
}
