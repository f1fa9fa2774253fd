/*
 * Unchecked exception created with a message, a cause, or both. The cause is kept chained, and
 * Spring maps an unhandled one to HTTP 500 through @ResponseStatus.
 */
package net.torlenix.framework.exception;

import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.ResponseStatus;

@ResponseStatus(value = HttpStatus.INTERNAL_SERVER_ERROR)
public class ResolverArgumentException extends RuntimeException {

    private static final long serialVersionUID = -5911502087917338234L;

    public ResolverArgumentException(String message) {
        super(message);
    }

    public ResolverArgumentException(String message, Throwable cause) {
        super(message, cause);
    }

    public ResolverArgumentException(Throwable cause) {
        super(cause);
    }
}
