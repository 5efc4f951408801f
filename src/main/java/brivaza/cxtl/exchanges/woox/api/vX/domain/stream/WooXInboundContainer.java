/*
 * What every stream frame decodes into. The deserializer picks the class by the fields a frame
 * carries: an "event" reply is an OrderBookAck; a frame whose data holds "asks" and "bids" is an
 * OrderBookResponse, one whose data holds "ask" and "bid" an L1OrderBookResponse.
 */
package brivaza.cxtl.exchanges.woox.api.vX.domain.stream;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import brivaza.cxtl.common.stream.managed.AbstractInboundContainer;
import brivaza.cxtl.common.stream.managed.AbstractInboundDeserializer;
import brivaza.cxtl.common.stream.managed.InboundMessage;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.NoArgsConstructor;
import lombok.NonNull;
import lombok.ToString;

@JsonDeserialize(using = WooXInboundContainer.Deserializer.class)
@NoArgsConstructor
@ToString(callSuper = true)
public final class WooXInboundContainer extends AbstractInboundContainer {

    public WooXInboundContainer(@NonNull InboundMessage data) {
        super(data);
    }

    public static class Deserializer extends AbstractInboundDeserializer<WooXInboundContainer> {
        public Deserializer() {
            super(List.of(
                    new StaticMapping("event", OrderBookAck.class),
                    new DataFieldTarget("asks", OrderBookResponse.class),
                    new DataFieldTarget("ask", L1OrderBookResponse.class)));
        }

        @Override
        protected WooXInboundContainer wrap(InboundMessage message) {
            return new WooXInboundContainer(message);
        }
    }

    /**
     * Matches a frame whose data object carries the field.
     */
    @AllArgsConstructor
    private static final class DataFieldTarget implements AbstractInboundDeserializer.Target {
        private final String field;
        private final Class<? extends InboundMessage> type;

        @Override
        public boolean matches(JsonNode node, ObjectMapper mapper) {
            return node.path("data").has(field);
        }

        @Override
        public Class<? extends InboundMessage> getType(JsonNode node, ObjectMapper mapper) {
            return type;
        }
    }
}
