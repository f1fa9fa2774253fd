/*
 * Unchecked exception that always wraps a cause, with an optional message; Spring maps an
 * unhandled one to HTTP 500.
 */
package net.torlenix.framework.exception;

import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.ResponseStatus;

@ResponseStatus(value = HttpStatus.INTERNAL_SERVER_ERROR)
public class ThreadException extends RuntimeException {

    private static final long serialVersionUID = 3820187417600099920L;

    public ThreadException(String msg, Throwable cause) {
        super(msg, cause);
    }

    public ThreadException(Throwable cause) {
        super(cause);
    }
}
