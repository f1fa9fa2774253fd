package net.torlenix.framework.converter.exception;

import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.ResponseStatus;

/**
 * A converter was found but failed on the value; HTTP 500 in Spring MVC.
 */
@ResponseStatus(value = HttpStatus.INTERNAL_SERVER_ERROR)
public class ConvertFailedException extends RuntimeException {

    private static final long serialVersionUID = -2617309471829043762L;

    /**
     * (String.class, Blob.class, e) gives "Failed to convert from [java.lang.String] to
     * [java.sql.Blob]" with e as the cause.
     */
    public ConvertFailedException(Class<?> sourceType, Class<?> targetType, Throwable cause) {
        super("Failed to convert from [" + (sourceType == null ? null : sourceType.getName()) + "] to ["
            + (targetType == null ? null : targetType.getName()) + "]", cause);
    }
}
