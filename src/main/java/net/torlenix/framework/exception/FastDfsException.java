/*
 * Unchecked exception wrapping a cause, a message, or both. The cause constructors keep the
 * original stack trace chained, and Spring answers HTTP 500 for an unhandled one.
 */
package net.torlenix.framework.exception;

import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.ResponseStatus;

@ResponseStatus(value = HttpStatus.INTERNAL_SERVER_ERROR)
public class FastDfsException extends RuntimeException {

    private static final long serialVersionUID = -7854792968237674098L;

    public FastDfsException(Throwable cause) {
        super(cause);
    }

    public FastDfsException(String msg) {
        super(msg);
    }

    public FastDfsException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
