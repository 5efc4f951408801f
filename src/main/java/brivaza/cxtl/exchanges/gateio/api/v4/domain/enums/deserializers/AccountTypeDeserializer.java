/*
 * Binds the shared CaseInsensitiveEnumDeserializer base to AccountType, so decoding that enum uses
 * the base logic.
 */
package brivaza.cxtl.exchanges.gateio.api.v4.domain.enums.deserializers;

import brivaza.cxtl.common.codec.CaseInsensitiveEnumDeserializer;
import brivaza.cxtl.exchanges.gateio.api.v4.domain.enums.AccountType;

/**
 * Deserializes {@link AccountType}
 *
 * @see AccountType
 */
public class AccountTypeDeserializer extends CaseInsensitiveEnumDeserializer<AccountType> {

    public AccountTypeDeserializer() {
        // The enum class is passed explicitly because generic type arguments are erased at
        // runtime.
        super(AccountType.class);
    }
}
