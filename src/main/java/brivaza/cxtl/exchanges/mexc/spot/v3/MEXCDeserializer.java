/*
 * Turns raw MEXC websocket JSON into typed messages and wraps each one in an MEXCInboundContainer.
 * It is built from a list of targets. The first one recognises control replies that carry both
 * code and msg, giving a Pong when msg is PONG and a subscribe or unsubscribe acknowledgement
 * otherwise. The second one chooses a data type from the channel field c by keyword. Both increase
 * and limit channels decode to MEXCOrderBook.
 */
package brivaza.cxtl.exchanges.mexc.spot.v3;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import brivaza.cxtl.common.stream.managed.AbstractInboundDeserializer;
import brivaza.cxtl.common.stream.managed.InboundMessage;
import brivaza.cxtl.exchanges.mexc.spot.v3.domain.AccountDeal;
import brivaza.cxtl.exchanges.mexc.spot.v3.domain.AccountUpdate;
import brivaza.cxtl.exchanges.mexc.spot.v3.domain.EitherSubscribeOrUnsubscribe;
import brivaza.cxtl.exchanges.mexc.spot.v3.domain.MEXCOrderBook;
import brivaza.cxtl.exchanges.mexc.spot.v3.domain.MiniTicker;
import brivaza.cxtl.exchanges.mexc.spot.v3.domain.OrderUpdate;
import brivaza.cxtl.exchanges.mexc.spot.v3.domain.Pong;
import brivaza.cxtl.exchanges.mexc.spot.v3.domain.Ticker;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import lombok.NonNull;

public class MEXCDeserializer extends AbstractInboundDeserializer<MEXCInboundContainer> {
  public MEXCDeserializer() {
    super(
        List.of(
            new MEXCCompositeTarget(),
            new ContainsTarget("c", Map.of(
              "increase", MEXCOrderBook.class,
              "limit", MEXCOrderBook.class,
              "bookTicker", Ticker.class,
              "miniTicker", MiniTicker.class,
              "deals", AccountDeal.class,
              "orders", OrderUpdate.class,
              "account", AccountUpdate.class
            )))
    );
  }

  @Override
  protected MEXCInboundContainer wrap(InboundMessage message) {
    return new MEXCInboundContainer(message);
  }

  static final class MEXCCompositeTarget implements Target {
    private static final List<String> FIELDS_TO_MATCH = List.of("code", "msg");
    private static final String DISCRIMINATOR_FIELD = "msg";
    private static final String DISCRIMINATOR_VALUE = "PONG";
    private static final Class<? extends InboundMessage> EQ_CLASS = Pong.class;
    private static final Class<? extends InboundMessage> ELSE_CLASS =
        EitherSubscribeOrUnsubscribe.class;

    @Override
    public boolean matches(JsonNode root, ObjectMapper mapper) {
      // JsonNode.get returns Java null only for a missing field, so a field present with a JSON
      // null value still counts as present.
      for (String f : FIELDS_TO_MATCH) {
        if (root.get(f) == null) {
          return false;
        }
      }
      return true;
    }

    @Override
    @NonNull
    public Class<? extends InboundMessage> getType(JsonNode root, ObjectMapper mapper)
        throws IOException {
      // Checked again because getType may be reached without matches being called first.
      final JsonNode jsonNode = root.get(DISCRIMINATOR_FIELD);
      if (jsonNode == null) {
        throw new IOException("Unknown field: " + DISCRIMINATOR_FIELD);
      }
      final String type = jsonNode.asText();
      // The comparison is exact and case-sensitive, so any other msg text, such as a lowercase
      // pong, becomes a subscribe or unsubscribe acknowledgement.
      if (DISCRIMINATOR_VALUE.equals(type)) {
        return EQ_CLASS;
      }
      return ELSE_CLASS;
    }
  }
}
