/*
 * Ties the shared CaseInsensitiveEnumDeserializer base to ContractType by passing it the enum
 * class; this subclass adds no decoding of its own.
 */
package brivaza.cxtl.exchanges.gateio.api.v4.domain.enums.deserializers;

import brivaza.cxtl.common.codec.CaseInsensitiveEnumDeserializer;
import brivaza.cxtl.exchanges.gateio.api.v4.domain.enums.ContractType;

public class ContractTypeDeserializer extends CaseInsensitiveEnumDeserializer<ContractType> {
    public ContractTypeDeserializer() {
        super(ContractType.class);
    }
}
