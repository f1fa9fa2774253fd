/*
 * Unchecked exception that only carries a message; the @ResponseStatus annotation makes Spring MVC
 * answer with HTTP 500 when it escapes a handler.
 */
package net.torlenix.framework.beans.exception;

import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.ResponseStatus;

@ResponseStatus(HttpStatus.INTERNAL_SERVER_ERROR)
public class BeanException extends RuntimeException {
	
	private static final long serialVersionUID = 8310943419215047569L;

	public BeanException(String message) {
		super(message);
	}

}
