/*
 * Abstract base for order stream messages. Jackson reads the "type" property to pick the concrete
 * subclass: "update" becomes BullishOrderUpdateEvent and "snapshot" becomes
 * BullishOrderSnapshotEvent. Each subclass fixes eventType through its constructor and supplies
 * its own data field, a single order or a list.
 */
package brivaza.cxtl.exchanges.bullish.api.v2.domain.stream;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import brivaza.cxtl.common.stream.managed.AbstractInboundData;
import lombok.Getter;
import lombok.ToString;

@Getter
@ToString
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, property = "type")
@JsonSubTypes({
    @JsonSubTypes.Type(value = BullishOrderUpdateEvent.class, name = "update"),
  @JsonSubTypes.Type(value = BullishOrderSnapshotEvent.class, name = "snapshot")
})
public abstract class BullishInboundOrderMessage extends AbstractInboundData {

    /**
     * Message type to denote the the event is snapshot or update - "snapshot", "update"
     */
    @JsonProperty("type")
    private String type;

    @JsonProperty("dataType")
    private String dataType;

    // Each value is fixed to one subclass by that subclass's no-argument constructor.
    public enum BullishOrderEventType {
        SNAP,
        UPDATE
    }

    @JsonProperty("data")
    public abstract  <DATA> DATA getData();

    // Excluded from JSON, so it always comes from the constructor, never from the payload.
    @JsonIgnore
    private final BullishOrderEventType eventType;

    protected BullishInboundOrderMessage(BullishOrderEventType eventType) {
        this.eventType = eventType;
    }

}
