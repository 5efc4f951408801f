/*
 * Update variant of the order stream message, holding one order and tagged UPDATE at construction.
 * Unknown properties are ignored, and null fields are omitted on output.
 */
package brivaza.cxtl.exchanges.bullish.api.v2.domain.stream;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import brivaza.cxtl.exchanges.bullish.api.v2.domain.BullishOrder;
import lombok.Getter;
import lombok.ToString;

@Getter @ToString(callSuper = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class BullishOrderUpdateEvent extends BullishInboundOrderMessage {

    @JsonProperty("data")
    private BullishOrder data;

    public BullishOrderUpdateEvent() {
        super(BullishOrderEventType.UPDATE);
    }

}
