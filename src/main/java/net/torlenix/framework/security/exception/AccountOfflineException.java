/*
 * Spring Security account-status exception signalling a token marked offline; @ResponseStatus maps
 * it to HTTP 410 Gone where Spring MVC resolves the status.
 */
package net.torlenix.framework.security.exception;

import org.springframework.http.HttpStatus;
import org.springframework.security.authentication.AccountStatusException;
import org.springframework.web.bind.annotation.ResponseStatus;

/**
 * 定义账户已离线认证异常
 *
 */
@ResponseStatus(HttpStatus.GONE)
public class AccountOfflineException extends AccountStatusException {

	private static final long serialVersionUID = -1502638744224739079L;

	public AccountOfflineException(String msg) {
		super(msg);
	}

}
