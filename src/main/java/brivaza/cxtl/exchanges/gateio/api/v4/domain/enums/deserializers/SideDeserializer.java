/*
 * Binds the shared CaseInsensitiveEnumDeserializer base to Side by giving it the Side enum class.
 */
package brivaza.cxtl.exchanges.gateio.api.v4.domain.enums.deserializers;

import brivaza.cxtl.common.codec.CaseInsensitiveEnumDeserializer;
import brivaza.cxtl.exchanges.gateio.api.v4.domain.enums.Side;

public class SideDeserializer extends CaseInsensitiveEnumDeserializer<Side> {
    public SideDeserializer() {
        super(Side.class);
    }
}
