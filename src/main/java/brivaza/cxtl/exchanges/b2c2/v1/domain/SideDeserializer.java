/*
 * Binds the shared enum deserializer to Side; Jackson builds it through the no-argument
 * constructor named by @JsonDeserialize.
 */
package brivaza.cxtl.exchanges.b2c2.v1.domain;

import brivaza.cxtl.common.codec.CaseInsensitiveEnumDeserializer;

public class SideDeserializer extends CaseInsensitiveEnumDeserializer<Side> {
    public SideDeserializer() {
        super(Side.class);
    }
}
