/*
 * An unchecked exception for a value whose class differs from the one required. Its message names
 * both classes and prints null for a missing one.
 */
package net.torlenix.framework.exception;

import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.ResponseStatus;

/**
 * Spring MVC answers with status 500 when this escapes a handler.
 */
@ResponseStatus(value = HttpStatus.INTERNAL_SERVER_ERROR)
public class TypeMismatchException extends RuntimeException {

    private static final long serialVersionUID = 2893066180418260557L;

    /**
     * (Long.class, Integer.class) gives "Type mismatch, expected [java.lang.Long] but was
     * [java.lang.Integer]".
     */
    public TypeMismatchException(Class<?> expectedType, Class<?> actualType) {
        super("Type mismatch, expected [" + (expectedType == null ? null : expectedType.getName()) + "] but was ["
            + (actualType == null ? null : actualType.getName()) + "]");
    }
}
