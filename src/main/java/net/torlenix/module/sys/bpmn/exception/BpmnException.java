/*
 * Runtime exception for BPMN failures carrying a message key; if it escapes a Spring MVC handler
 * the response status is 500.
 */
package net.torlenix.module.sys.bpmn.exception;

import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.ResponseStatus;

/**
 * BPMN异常
 */
@ResponseStatus(HttpStatus.INTERNAL_SERVER_ERROR)
public class BpmnException extends RuntimeException {

    private static final long serialVersionUID = 3199336072993488942L;

    public BpmnException(String message) {
        super(message);
    }
}
