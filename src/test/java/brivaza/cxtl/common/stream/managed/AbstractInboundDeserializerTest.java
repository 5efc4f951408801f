/*
 * Checks that AbstractInboundDeserializer picks a payload class by trying its targets in list
 * order, then wraps the result in a container that reports the payload's message type. Container
 * is bound to the test's Deserializer through @JsonDeserialize, so a plain ObjectMapper.readValue
 * runs the targets in turn. First comes a MapTarget on the op field, then a JsonPathTarget that
 * looks for a kind inside the data array, then a ContainsTarget that matches topic substrings.
 * JSON that no target matches must fail.
 */
package brivaza.cxtl.common.stream.managed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class AbstractInboundDeserializerTest {

    public static class Trade extends AbstractInboundData {
        public String topic;
        public double px;
    }

    public static class Pong extends AbstractInboundMessage {
        public String op;

        public Pong() {
            super(MessageType.PONG);
        }
    }

    public static class Book extends AbstractInboundData {
        public String topic;
        public List<Map<String, String>> data;
    }

    @JsonDeserialize(using = Deserializer.class)
    public static class Container extends AbstractInboundContainer {
        Container(InboundMessage data) {
            super(data);
        }
    }

    public static class Deserializer extends AbstractInboundDeserializer<Container> {
        public Deserializer() {
            super(List.of(
                    new MapTarget("op", Map.of("pong", Pong.class)),
                    new JsonPathTarget("$.data[?(@.kind)].kind", Map.of("book", Book.class)),
                    new ContainsTarget("topic", orderedMappings())));
        }

        /**
         * A LinkedHashMap keeps trade ahead of book. The topic trade.book.BTC contains both keys
         * and is expected to yield Trade, which the unspecified iteration order of Map.of would
         * not ensure.
         */
        private static Map<String, Class<? extends InboundMessage>> orderedMappings() {
            final Map<String, Class<? extends InboundMessage>> m = new LinkedHashMap<>();
            m.put("trade", Trade.class);
            m.put("book", Book.class);
            return m;
        }

        @Override
        protected Container wrap(InboundMessage message) {
            return new Container(message);
        }
    }

    private final ObjectMapper mapper = new ObjectMapper();

    @Test
    void targetsAreTriedInOrderAndTheContainerTakesItsPayloadsType() throws Exception {
        final Container pong = mapper.readValue("{\"op\":\"pong\"}", Container.class);
        assertEquals(InboundMessage.MessageType.PONG, pong.getMessageType());

        // The topic contains trade, but the JSON path target comes earlier in the list, so its
        // book match wins.
        final Container book = mapper.readValue("{\"topic\":\"trade.x\",\"data\":[{\"kind\":\"book\"}]}", Container.class);
        assertInstanceOf(Book.class, book.getData());

        final Container trade = mapper.readValue("{\"topic\":\"trade.book.BTC\",\"px\":5}", Container.class);
        // getData(Class) returns the payload as Trade, and the integer 5 binds to the double px.
        assertEquals(5.0, trade.getData(Trade.class).px);
        assertEquals(InboundMessage.MessageType.DATA, trade.getMessageType());

        assertThrows(Exception.class, () -> mapper.readValue("{\"other\":1}", Container.class));
    }
}
