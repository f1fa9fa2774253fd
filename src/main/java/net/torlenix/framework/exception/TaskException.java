/*
 * Unchecked, message-only exception; Spring answers HTTP 500 when one leaves a controller
 * unhandled.
 */
package net.torlenix.framework.exception;

import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.ResponseStatus;

@ResponseStatus(value = HttpStatus.INTERNAL_SERVER_ERROR)
public class TaskException extends RuntimeException {

    private static final long serialVersionUID = 6698706736425765959L;

    public TaskException(String msg) {
        super(msg);
    }
}
