/*
 * Base for account-channel stream messages whose concrete class is chosen by the JSON type field:
 * update gives BullishUpdateEvent and snapshot gives BullishSnapshotEvent, through
 * PolymorphicDeserializer. Subclasses pass a BullishOrderEventType to the constructor and supply
 * getData, which Jackson also writes under data.
 */
package brivaza.cxtl.exchanges.bullish.api.v2.domain.stream;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import brivaza.cxtl.common.codec.PolymorphicDeserializer;
import brivaza.cxtl.common.codec.SubType;
import brivaza.cxtl.common.codec.SubTypes;
import brivaza.cxtl.common.codec.TypeInfo;
import brivaza.cxtl.common.stream.managed.AbstractInboundData;

import lombok.Getter;
import lombok.ToString;

@TypeInfo(property = "type")
@SubTypes(value = {
  @SubType(value = BullishUpdateEvent.class, name = "update"),
  @SubType(value = BullishSnapshotEvent.class, name = "snapshot")
})
@Getter
@ToString
@JsonDeserialize(using = PolymorphicDeserializer.class)
public abstract class BullishInboundMessage extends AbstractInboundData {
  @JsonProperty("type")
  private String type;
  @JsonProperty("dataType")
  private String dataType;
  // Set only by the subclass constructor and kept out of JSON, so it follows the Java class that
  // was chosen rather than any field in the message.
  @JsonIgnore
  private final BullishOrderEventType eventType;

  protected BullishInboundMessage(BullishOrderEventType eventType) {
    this.eventType = eventType;
  }

  // The type parameter is inferred from the caller's assignment, so nothing at compile time ties
  // it to the subclass's actual payload class.
  @JsonProperty("data")
  public abstract <DATA> DATA getData();

  public enum BullishOrderEventType {
    SNAP,
    UPDATE
  }
}
