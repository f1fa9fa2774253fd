/*
 * Unchecked exception carrying no message, mapped by @ResponseStatus to HTTP 400 Bad Request.
 */
package net.torlenix.framework.security.exception;

import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.ResponseStatus;

/**
 * 防火墙拒绝异常
 */
@ResponseStatus(HttpStatus.BAD_REQUEST)
public class FirewallDeniedException extends RuntimeException {

	private static final long serialVersionUID = 7707586058087313379L;

}
