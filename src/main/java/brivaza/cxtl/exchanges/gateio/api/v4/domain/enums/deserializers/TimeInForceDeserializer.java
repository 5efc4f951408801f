/*
 * Binds the shared CaseInsensitiveEnumDeserializer base to TimeInForce, passing the enum class
 * since generics are erased at runtime.
 */
package brivaza.cxtl.exchanges.gateio.api.v4.domain.enums.deserializers;

import brivaza.cxtl.common.codec.CaseInsensitiveEnumDeserializer;
import brivaza.cxtl.exchanges.gateio.api.v4.domain.enums.TimeInForce;

public class TimeInForceDeserializer extends CaseInsensitiveEnumDeserializer<TimeInForce> {
    public TimeInForceDeserializer() {
        super(TimeInForce.class);
    }
}
