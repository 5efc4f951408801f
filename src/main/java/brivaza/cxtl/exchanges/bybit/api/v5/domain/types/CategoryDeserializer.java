/*
 * Binds the generic case-insensitive enum deserializer base to Category by passing its class.
 */
package brivaza.cxtl.exchanges.bybit.api.v5.domain.types;

import brivaza.cxtl.common.codec.CaseInsensitiveEnumDeserializer;

public class CategoryDeserializer extends CaseInsensitiveEnumDeserializer<Category> {

    public CategoryDeserializer() {
        super(Category.class);
    }
}
