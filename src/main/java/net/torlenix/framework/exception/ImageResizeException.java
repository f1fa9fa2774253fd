/*
 * Unchecked wrapper that accepts only a cause, so its message is taken from that cause; Spring
 * maps it to HTTP 500.
 */
package net.torlenix.framework.exception;

import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.ResponseStatus;

@ResponseStatus(value = HttpStatus.INTERNAL_SERVER_ERROR)
public class ImageResizeException extends RuntimeException {

    private static final long serialVersionUID = 5838844230682862225L;

    public ImageResizeException(Throwable cause) {
        super(cause);
    }
}
