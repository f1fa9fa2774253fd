package net.torlenix.framework.exception.checked;

import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.ResponseStatus;

/**
 * A business check that failed; the message is an i18n code or the text of the failed checks.
 * It is unchecked, so it can be thrown from lambdas, and Spring MVC answers it with HTTP 400.
 */
@ResponseStatus(value = HttpStatus.BAD_REQUEST)
public class CheckedException extends RuntimeException {

    private static final long serialVersionUID = 5381026679164218843L;

    public CheckedException(String message) {
        super(message);
    }
}
