package net.torlenix.framework.exception;

import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.ResponseStatus;

/**
 * Unchecked; the message is an i18n code or a plain message. HTTP 400 in Spring MVC, since the
 * data sent was not acceptable.
 */
@ResponseStatus(value = HttpStatus.BAD_REQUEST)
public class InvalidDataException extends RuntimeException {

    private static final long serialVersionUID = -5203179468821593402L;

    public InvalidDataException(String message) {
        super(message);
    }
}
