/*
 * Ties SpotOrderStatus to the shared CaseInsensitiveEnumDeserializer base; only the enum class is
 * supplied, and no decoding is added here.
 */
package brivaza.cxtl.exchanges.gateio.api.v4.domain.enums.deserializers;

import brivaza.cxtl.common.codec.CaseInsensitiveEnumDeserializer;
import brivaza.cxtl.exchanges.gateio.api.v4.domain.enums.SpotOrderStatus;

public class SpotOrderStatusDeserializer extends CaseInsensitiveEnumDeserializer<SpotOrderStatus> {
    public SpotOrderStatusDeserializer() {
        super(SpotOrderStatus.class);
    }
}
