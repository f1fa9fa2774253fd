/*
 * Unchecked, message-only exception; if one is not handled inside a Spring web handler, the
 * response status becomes HTTP 500.
 */
package net.torlenix.framework.exception;

import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.ResponseStatus;

@ResponseStatus(value = HttpStatus.INTERNAL_SERVER_ERROR)
public class HackingDataException extends RuntimeException {

    private static final long serialVersionUID = -1478017360360904746L;

    public HackingDataException(String message) {
        super(message);
    }
}
