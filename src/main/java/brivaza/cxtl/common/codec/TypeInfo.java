/*
 * Marks a polymorphic base class and names the JSON field, "type" unless given, whose text selects
 * the subtype.
 */
package brivaza.cxtl.common.codec;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface TypeInfo {

    String property() default "type";
}
