/*
 * Marks a method for logging with a required description, a LogType defaulting to DEFAULT and a
 * log4j level defaulting to INFO, kept at runtime for reflection.
 */
package net.torlenix.framework.log.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.apache.logging.log4j.spi.StandardLevel;

@Target(value = ElementType.METHOD)
@Retention(value = RetentionPolicy.RUNTIME)
@Inherited
public @interface Log {

    String value();

    LogType type() default LogType.DEFAULT;

    StandardLevel level() default StandardLevel.INFO;
}
