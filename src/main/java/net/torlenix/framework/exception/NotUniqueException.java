/*
 * Unchecked exception whose message is built from a service name and an optional condition; Spring
 * maps it to HTTP 500.
 */
package net.torlenix.framework.exception;

import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.ResponseStatus;

@ResponseStatus(value = HttpStatus.INTERNAL_SERVER_ERROR)
public class NotUniqueException extends RuntimeException {

    private static final long serialVersionUID = -1478017360360904746L;

    /**
     * Example: service "userService" with condition "code=A1" gives "[userService] expects unique
     * by condition [code=A1]".
     */
    public NotUniqueException(String service, String condition) {
        super("[" + service + "] expects unique by condition [" + condition + "]");
    }

    public NotUniqueException(String service) {
        super("[" + service + "] requires unique bean.");
    }
}
