/*
 * Runtime exception whose message is just the data type name passed to the constructor; Spring
 * answers HTTP 500 when it escapes a request handler.
 */
package net.torlenix.framework.exception.database;

import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.ResponseStatus;

/**
 * 
 * 不支持的数据类型异常
 */
@ResponseStatus(HttpStatus.INTERNAL_SERVER_ERROR)
public class UnsupportedDataTypeJdbcException extends RuntimeException {

    private static final long serialVersionUID = -5603054311012304227L;

    public UnsupportedDataTypeJdbcException(String dataType) {
        super(dataType);
    }

}
