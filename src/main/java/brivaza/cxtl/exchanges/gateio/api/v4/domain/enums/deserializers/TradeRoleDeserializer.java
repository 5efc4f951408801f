/*
 * Binds the shared CaseInsensitiveEnumDeserializer base to TradeRole; the subclass contributes
 * only the target enum class.
 */
package brivaza.cxtl.exchanges.gateio.api.v4.domain.enums.deserializers;

import brivaza.cxtl.common.codec.CaseInsensitiveEnumDeserializer;
import brivaza.cxtl.exchanges.gateio.api.v4.domain.enums.TradeRole;

public class TradeRoleDeserializer extends CaseInsensitiveEnumDeserializer<TradeRole> {

    public TradeRoleDeserializer() {
        super(TradeRole.class);
    }
}
