/*
 * Pairs a discriminator value (name) with the class PolymorphicDeserializer reads when a JSON
 * object carries that value.
 */
package brivaza.cxtl.common.codec;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface SubType {

    Class<?> value();
    String name();
}
