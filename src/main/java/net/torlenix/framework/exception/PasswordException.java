/*
 * Unchecked exception built from a message or a cause; Spring answers HTTP 500 when one leaves a
 * web handler unhandled.
 */
package net.torlenix.framework.exception;

import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.ResponseStatus;

@ResponseStatus(value = HttpStatus.INTERNAL_SERVER_ERROR)
public class PasswordException extends RuntimeException {

    private static final long serialVersionUID = -5789229361949219065L;

    public PasswordException(String message) {
        super(message);
    }

    public PasswordException(Throwable t) {
        super(t);
    }
}
