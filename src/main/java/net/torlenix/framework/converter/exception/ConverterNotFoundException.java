package net.torlenix.framework.converter.exception;

import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.ResponseStatus;

/**
 * No converter accepts the pair of types; HTTP 500 in Spring MVC.
 */
@ResponseStatus(value = HttpStatus.INTERNAL_SERVER_ERROR)
public class ConverterNotFoundException extends RuntimeException {

    private static final long serialVersionUID = 7704250213960583961L;

    /**
     * (String.class, Locale.class) gives "No converter found capable of converting from
     * [java.lang.String] to [java.util.Locale]".
     */
    public ConverterNotFoundException(Class<?> sourceType, Class<?> targetType) {
        super("No converter found capable of converting from [" + (sourceType == null ? null : sourceType.getName())
            + "] to [" + (targetType == null ? null : targetType.getName()) + "]");
    }
}
