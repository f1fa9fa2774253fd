/*
 * Marks a class with a required module name, readable at runtime by reflection; @Inherited passes
 * it to subclasses lacking their own.
 */
package net.torlenix.framework.log.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(value = ElementType.TYPE)
@Retention(value = RetentionPolicy.RUNTIME)
@Inherited
public @interface LogModule {

    String value();
}
