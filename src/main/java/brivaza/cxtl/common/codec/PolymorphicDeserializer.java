/*
 * Chooses a concrete class for a JSON object from a discriminator field. createContextual stores
 * the declared type of the property or value on this instance, so it must run before deserialize.
 * deserialize buffers the object as a tree and walks the @TypeInfo and @SubTypes annotations from
 * that type downward, reading each discriminator from the tree. It then reads the same tree again
 * as the resolved class.
 */
package brivaza.cxtl.common.codec;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.ObjectCodec;
import com.fasterxml.jackson.databind.BeanProperty;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.deser.ContextualDeserializer;

import java.io.IOException;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class PolymorphicDeserializer extends JsonDeserializer<Object> implements ContextualDeserializer  {
    /**
     * createContextual writes this field and deserialize reads it. createContextual returns this
     * rather than a copy, so an instance used for several properties holds whichever type was set
     * last.
     */
    private JavaType type;
    
    @Override
    public JsonDeserializer<?> createContextual(final DeserializationContext ctxt, final BeanProperty property) {
        if (property != null) {
            type = property.getType();
        } else {
            type = ctxt.getContextualType();
        }
        return this;
    }
    
    private Class<?> resolveConcreteType(final Class<?> current, final Function<String, String> fieldValueExtractor) {
        final TypeInfo currentTypeInfo = current.getAnnotation(TypeInfo.class);

        if (currentTypeInfo == null) {
            return current;
        }

        final SubTypes subTypes = current.getAnnotation(SubTypes.class);

        // Collectors.toMap throws IllegalStateException if two SubType entries share a name.
        final Map<String, Class<?>> subTypesByDiscriminatorValue = Stream.of(subTypes.value())
                .collect(Collectors.toMap(SubType::name, SubType::value));

        final String subTypeDiscriminatorProperty = currentTypeInfo.property();

        final String discriminatorValue = fieldValueExtractor.apply(subTypeDiscriminatorProperty);

        final Class<?> subType = subTypesByDiscriminatorValue.get(discriminatorValue);
        if (subType == null) {
            throw new IllegalArgumentException("No subtype of " + current.getName() + " for "
                    + subTypeDiscriminatorProperty + " '" + discriminatorValue + "'");
        }

        // Recursively check whether we have another poly type
        return resolveConcreteType(subType, fieldValueExtractor);
    }
    
    @Override
    public Object deserialize(final JsonParser jsonParser, final DeserializationContext context) throws IOException, JsonProcessingException {
        final ObjectCodec oc = jsonParser.getCodec();
        // The whole object is read into a tree first, so the discriminator is found wherever it
        // sits among the fields, even after fields the subtype needs.
        final JsonNode node = oc.readTree(jsonParser);
        
        final Class<?> deserializingType = type.getRawClass();
        // Discriminators are compared as text, so a numeric value 1 in the JSON matches a SubType
        // named "1".
        final Class<?> concreteType = resolveConcreteType(deserializingType, fieldName -> node.path(fieldName).asText());
        // Traversing with the same codec means the second read uses the same mapper configuration
        // as the first.
        return node.traverse(oc).readValueAs(concreteType);
    }
}
