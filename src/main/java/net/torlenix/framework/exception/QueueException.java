/*
 * Unchecked wrapper that accepts only a cause, whose text becomes its message; Spring maps an
 * unhandled one to HTTP 500.
 */
package net.torlenix.framework.exception;

import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.ResponseStatus;

@ResponseStatus(value = HttpStatus.INTERNAL_SERVER_ERROR)
public class QueueException extends RuntimeException {

    private static final long serialVersionUID = 3820187417600099920L;

    public QueueException(Throwable cause) {
        super(cause);
    }
}
