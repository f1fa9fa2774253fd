package net.torlenix.framework.exception;

import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.ResponseStatus;

/**
 * Unchecked, for states the code does not expect to reach; HTTP 500 in Spring MVC.
 */
@ResponseStatus(value = HttpStatus.INTERNAL_SERVER_ERROR)
public class UnexpectedException extends RuntimeException {

    private static final long serialVersionUID = -7416925871730255381L;

    public UnexpectedException(String message) {
        super(message);
    }

    public UnexpectedException(Throwable t) {
        super(t);
    }
}
