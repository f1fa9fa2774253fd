/*
 * Unchecked exception with only the implicit no-argument constructor, so it carries no message or
 * cause; Spring maps it to HTTP 500.
 */
package net.torlenix.framework.exception;

import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.ResponseStatus;

/**
 * 数组为空时抛出
 */
@ResponseStatus(value = HttpStatus.INTERNAL_SERVER_ERROR)
public class EmptyArrayException extends RuntimeException {

    private static final long serialVersionUID = -98265843884386419L;
}
