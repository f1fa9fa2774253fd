/*
 * Unchecked exception built only from a message; @ResponseStatus makes Spring return HTTP 500 when
 * one escapes a handler.
 */
package net.torlenix.framework.exception;

import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.ResponseStatus;

@ResponseStatus(value = HttpStatus.INTERNAL_SERVER_ERROR)
public class FormulaException extends RuntimeException {

    private static final long serialVersionUID = 3199336072993488942L;

    public FormulaException(String message) {
        super(message);
    }
}
