/*
 * Hooks FuturesOrderStatus into the shared CaseInsensitiveEnumDeserializer base, whose constructor
 * takes the enum class; this subclass only names the target type.
 */
package brivaza.cxtl.exchanges.gateio.api.v4.domain.enums.deserializers;

import brivaza.cxtl.common.codec.CaseInsensitiveEnumDeserializer;
import brivaza.cxtl.exchanges.gateio.api.v4.domain.enums.FuturesOrderStatus;

public class FuturesOrderStatusDeserializer extends CaseInsensitiveEnumDeserializer<FuturesOrderStatus> {
    public FuturesOrderStatusDeserializer() {
        super(FuturesOrderStatus.class);
    }
}
