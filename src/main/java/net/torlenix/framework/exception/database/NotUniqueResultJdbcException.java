/*
 * Marker runtime exception that declares no constructors of its own, so it carries no message;
 * Spring maps it to HTTP 500.
 */
package net.torlenix.framework.exception.database;

import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.ResponseStatus;

/**
 * 查询结果非唯一异常
 * 
 */
@ResponseStatus(HttpStatus.INTERNAL_SERVER_ERROR)
public class NotUniqueResultJdbcException extends RuntimeException {

	private static final long serialVersionUID = 6682538888091614828L;
	
}
