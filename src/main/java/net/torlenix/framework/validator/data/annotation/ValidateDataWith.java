/*
 * Runtime annotation for methods that names the DataValidator implementation class to apply to the
 * annotated method.
 */
package net.torlenix.framework.validator.data.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import net.torlenix.framework.validator.data.DataValidator;

/**
  * 用于指定处理器的注解
  *
 * @see DataValidator
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
@Inherited
public @interface ValidateDataWith {

    /**
     * Validator class to use; it has no default, so every use must supply it.
     */
    Class<? extends DataValidator> value();

}
