/*
 * Binds the shared CaseInsensitiveEnumDeserializer base to AutoSize, so this enum is decoded by
 * the base logic.
 */
package brivaza.cxtl.exchanges.gateio.api.v4.domain.enums.deserializers;

import brivaza.cxtl.common.codec.CaseInsensitiveEnumDeserializer;
import brivaza.cxtl.exchanges.gateio.api.v4.domain.enums.AutoSize;

public class AutoSizeDeserializer extends CaseInsensitiveEnumDeserializer<AutoSize> {

    public AutoSizeDeserializer() {
        super(AutoSize.class);
    }
}
