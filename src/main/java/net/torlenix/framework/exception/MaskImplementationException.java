/*
 * Unchecked exception created empty, with a message, or around a cause. With any of these
 * constructors, Spring turns an unhandled one into HTTP 500.
 */
package net.torlenix.framework.exception;

import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.ResponseStatus;

@ResponseStatus(value = HttpStatus.INTERNAL_SERVER_ERROR)
public class MaskImplementationException extends RuntimeException {

    private static final long serialVersionUID = 4274117768617586829L;

    public MaskImplementationException() {
        super();
    }

    public MaskImplementationException(String msg) {
        super(msg);
    }

    public MaskImplementationException(Throwable t) {
        super(t);
    }
}
