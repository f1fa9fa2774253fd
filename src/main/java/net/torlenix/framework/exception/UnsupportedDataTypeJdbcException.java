/*
 * Unchecked, message-only exception without @ResponseStatus; MysqlDialect.getJavaType throws it
 * for unlisted column types.
 */
package net.torlenix.framework.exception;

public class UnsupportedDataTypeJdbcException extends RuntimeException {

	private static final long serialVersionUID = 8574848095742195221L;

	public UnsupportedDataTypeJdbcException(String message) {
        super(message);
	}

}
