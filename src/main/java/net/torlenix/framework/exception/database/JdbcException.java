/*
 * Runtime exception for database failures that Spring maps to HTTP 500 when it escapes a request
 * handler; it either wraps a caught exception as its cause or carries a plain message.
 */
package net.torlenix.framework.exception.database;

import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.ResponseStatus;

/**
 * 数据库现场错误异常
 * 
 */
@ResponseStatus(HttpStatus.INTERNAL_SERVER_ERROR)
public class JdbcException extends RuntimeException {

    private static final long serialVersionUID = -1649163943493927291L;

    /**
     * 构造函数
     * 
     * @param ex
     */
    public JdbcException(Exception ex) {
        super(ex);
    }
    
    /**
     * 构造函数
     * 
     * @param message
     */
    public JdbcException(String message) {
    	super(message);
    }
}
