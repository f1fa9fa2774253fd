/*
 * Unchecked exception built from either a cause or a message; if it reaches Spring's web layer
 * unhandled, the response is HTTP 500.
 */
package net.torlenix.framework.exception;

import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.ResponseStatus;

@ResponseStatus(value = HttpStatus.INTERNAL_SERVER_ERROR)
public class RoundingRuleException extends RuntimeException {

    private static final long serialVersionUID = -6762796249760976132L;

    public RoundingRuleException(Throwable cause) {
        super(cause);
    }

    public RoundingRuleException(String msg) {
        super(msg);
    }
}
