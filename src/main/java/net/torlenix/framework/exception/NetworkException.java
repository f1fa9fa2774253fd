/*
 * Unchecked exception built from a status code, a message or a cause; an unhandled one becomes
 * HTTP 500 through @ResponseStatus.
 */
package net.torlenix.framework.exception;

import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.ResponseStatus;

@ResponseStatus(value = HttpStatus.INTERNAL_SERVER_ERROR)
public class NetworkException extends RuntimeException {

    private static final long serialVersionUID = 3199336072993488942L;


    /**
     * The code is turned into the message text, so 404 gives the message "404".
     */
    public NetworkException(int statusCode) {
        super("" + statusCode);
    }

    public NetworkException(String message) {
        super(message);
    }

    public NetworkException(Throwable t) {
        super(t);
    }
}
