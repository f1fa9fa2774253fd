/*
 * Unchecked exception, created empty or with a message; its @ResponseStatus makes Spring answer
 * HTTP 500 when one escapes a web handler unhandled.
 */
package net.torlenix.framework.exception;

import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.ResponseStatus;

@ResponseStatus(value = HttpStatus.INTERNAL_SERVER_ERROR)
public class ConcurrentException extends RuntimeException {

    private static final long serialVersionUID = 1987819443176955637L;

    public ConcurrentException() {
        super();
    }

    public ConcurrentException(String message) {
        super(message);
    }
}
