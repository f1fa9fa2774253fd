package net.torlenix.framework.exception;

import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.ResponseStatus;

/**
 * Unchecked wrapper of a file read/write failure; HTTP 500 when it escapes a Spring MVC handler.
 */
@ResponseStatus(value = HttpStatus.INTERNAL_SERVER_ERROR)
public class FileException extends RuntimeException {

    private static final long serialVersionUID = 4526317980165538710L;

    public FileException(String message) {
        super(message);
    }

    public FileException(Throwable t) {
        super(t);
    }
}
