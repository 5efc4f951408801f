/*
 * Turns a JSON string into a constant of the given enum, first by exact name and then by the
 * upper-cased text. Null or blank text yields null instead of an error.
 */
package brivaza.cxtl.common.codec;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

import java.io.IOException;
import java.util.Locale;

public class CaseInsensitiveEnumDeserializer<T extends Enum<T>> extends JsonDeserializer<T> {
    
    private final Class<T> enumClass;
    
    public CaseInsensitiveEnumDeserializer(final Class<T> enumClass) {
        this.enumClass = enumClass;
    }
    
    @Override
    public T deserialize(final JsonParser p, final DeserializationContext ctxt) throws IOException {
        final String text = p.getText();
        if ((text == null) || text.isBlank()) {
            return null;
        }

        // The exact match comes first so constants whose names are not all upper case still
        // resolve. Only the upper-case retry may throw, so an unknown "foo" becomes an IOException
        // naming "FOO".
        T v = getValue(text, true);
        if (v == null) {
            v = getValue(text.toUpperCase(Locale.ROOT), false);
        }
        return v;
    }

    private T getValue(final String text, final boolean returnNull) throws IOException {
        try {
            return Enum.valueOf(this.enumClass, text);
        } catch (final IllegalArgumentException e) {
            if (returnNull) {
                return null;
            }
            throw new IOException("Enum value not found for: " + text, e);
        }
    }
}
