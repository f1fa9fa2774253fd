/*
 * Unchecked exception carrying a message and an optional cause. When one leaves a controller
 * unhandled, @ResponseStatus makes Spring answer HTTP 500.
 */
package net.torlenix.framework.exception;

import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.ResponseStatus;

@ResponseStatus(value = HttpStatus.INTERNAL_SERVER_ERROR)
public class CronException extends RuntimeException {

    private static final long serialVersionUID = 3199336072993488942L;

    public CronException(String message) {
        super(message);
    }

    public CronException(String message, Throwable thr) {
        super(message, thr);
    }

}
