/*
 * Unchecked exception created empty, with a message, or wrapping a cause; Spring answers HTTP 500
 * when one escapes a web handler.
 */
package net.torlenix.framework.exception;

import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.ResponseStatus;

@ResponseStatus(value = HttpStatus.INTERNAL_SERVER_ERROR)
public class UnsupportedException extends RuntimeException {

    private static final long serialVersionUID = 6036721898128842632L;

    public UnsupportedException() {
        super();
    }

    public UnsupportedException(String msg) {
        super(msg);
    }

    public UnsupportedException(Throwable t) {
        super(t);
    }
}
