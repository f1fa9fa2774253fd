/*
 * Marks methods with a runtime-retained annotation that has no attributes, so reflection or
 * aspects can detect it.
 */
package net.torlenix.framework.aspect.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
@Inherited
public @interface IgnoreAop {
}
