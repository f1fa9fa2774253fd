/*
 * Unchecked exception created empty or with a message; its @ResponseStatus maps it to HTTP 500
 * rather than 401 when unhandled.
 */
package net.torlenix.framework.exception;

import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.ResponseStatus;

@ResponseStatus(value = HttpStatus.INTERNAL_SERVER_ERROR)
public class UnauthorizedAccessException extends RuntimeException {

    private static final long serialVersionUID = 1299665283142034891L;

    public UnauthorizedAccessException() {
        super();
    }

    public UnauthorizedAccessException(String message) {
        super(message);
    }
}
